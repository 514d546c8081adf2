package com.cydero;

public final class R {

    public static final class color {
        public static int background = 2131099698;
        public static int black = 2131099703;
        public static int blue = 2131099704;
        public static int colorAccent = 2131099731;
        public static int colorPrimary = 2131099732;
        public static int colorPrimaryDark = 2131099733;
        public static int gray = 2131099817;
        public static int lightGray = 2131099853;

        private color() {
        }
    }

    public static final class dimen {
        public static int page_loading_textview_textsize = 2131166107;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_overlay = 2131230904;
        public static int fragment_medrect_background = 2131231073;
        public static int fragment_medrect_bg = 2131231074;
        public static int ic_launcher = 2131231129;
        public static int notifications_icon = 2131231250;

        private drawable() {
        }
    }

    public static final class id {
        public static int content_view = 2131362010;
        public static int continue_button = 2131362012;
        public static int medrect_container = 2131362356;
        public static int message_fragment = 2131362358;
        public static int message_view = 2131362359;
        public static int progress_bar = 2131362493;
        public static int remove_ads_button = 2131362500;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_message = 2131558429;
        public static int fragment_medrect = 2131558496;
        public static int fragment_message = 2131558497;
        public static int wof_main = 2131558662;

        private layout() {
        }
    }

    public static final class raw {
        public static int notification = 2131886087;
        public static int cydero_notification = 2131886092;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131951650;
        public static int hello_blank_fragment = 2131951827;

        private string() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 2132017164;
        public static int BaseWheelTheme = 2132017446;
        public static int Theme_AppCompat_Light_NoActionBar_Fullscreen = 2132017791;
        public static int WheelThemeSelector = 2132018000;
        public static int WheelThemeSelector_Translucent = 2132018001;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132148231;
        public static int provider_paths = 2132148232;

        private xml() {
        }
    }

    private R() {
    }
}
