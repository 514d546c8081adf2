package io.bidmachine.rendering;

public final class R {
    private R() { }

    public static final class anim {
        private anim() { }

        public static int bm_bottom_sheet_slide_in = 2130771982;
        public static int bm_bottom_sheet_slide_out = 2130771983;
    }

    public static final class color {
        private color() { }

        public static int bm_privacy_button_bg_color = 2131099705;
        public static int bm_privacy_button_icon_color = 2131099706;
        public static int bm_privacy_button_ripple_color = 2131099707;
        public static int bm_privacy_button_text_color = 2131099708;
        public static int bm_privacy_icon_ripple_color = 2131099709;
        public static int bm_privacy_sheet_bg_color = 2131099710;
        public static int bm_privacy_subtitle_color = 2131099711;
        public static int bm_privacy_title_color = 2131099712;
    }

    public static final class dimen {
        private dimen() { }

        public static int bm_bottom_sheet_round_radius = 2131165282;
    }

    public static final class drawable {
        private drawable() { }

        public static int bm_bg_privacy_button = 2131230906;
        public static int bm_bg_privacy_divider = 2131230907;
        public static int bm_bg_privacy_sheet = 2131230908;
        public static int bm_bg_ripple_circle = 2131230909;
        public static int bm_ic_close = 2131230910;
    }

    public static final class id {
        private id() { }

        public static int bmPrivacySheetActionButtonsContainer = 2131361933;
        public static int bmPrivacySheetClose = 2131361934;
        public static int bmPrivacySheetSubtitle = 2131361935;
        public static int bmPrivacySheetTitle = 2131361936;
    }

    public static final class integer {
        private integer() { }

        public static int bm_bottom_sheet_slide_duration = 2131427332;
    }

    public static final class layout {
        private layout() { }

        public static int bm_privacy_sheet = 2131558445;
    }

    public static final class style {
        private style() { }

        public static int Bm_Animation_BottomSheetDialog = 2132017447;
        public static int Bm_BottomSheetDialog = 2132017448;
    }
}
