package com.cydero.wheeloffortune;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int unity_static_splash = 2131231272;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131951650;
        public static int default_web_client_id = 2131951745;
        public static int firebase_database_url = 2131951819;
        public static int gcm_defaultSenderId = 2131951821;
        public static int google_api_key = 2131951823;
        public static int google_app_id = 2131951824;
        public static int google_crash_reporting_api_key = 2131951825;
        public static int google_storage_bucket = 2131951826;
        public static int project_id = 2131952006;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int app_icon = 2131755008;
        public static int app_icon_round = 2131755009;
        public static int ic_launcher_background = 2131755011;
        public static int ic_launcher_foreground = 2131755012;
    }
}
