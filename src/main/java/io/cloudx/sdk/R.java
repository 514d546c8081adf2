package io.cloudx.sdk;

public final class R {

    private R() { }

    public static final class layout {

        public static int cloudx_native_in_banner_compact = 2131558452;

        public static int cloudx_native_in_banner_mrec = 2131558453;

        private layout() { }
    }

    public static final class id {

        public static int cloudx_native_image_asset_uri = 2131361978;

        public static int cloudx_nib_body = 2131361979;

        public static int cloudx_nib_cta = 2131361980;

        public static int cloudx_nib_icon = 2131361981;

        public static int cloudx_nib_media = 2131361982;

        public static int cloudx_nib_options = 2131361983;

        public static int cloudx_nib_title = 2131361984;

        private id() { }
    }

    public static final class bool {

        public static int isTablet = 2131034118;

        private bool() { }
    }
}
