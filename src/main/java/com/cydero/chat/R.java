package com.cydero.chat;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int background = 2131099698;
        public static int black = 2131099703;
        public static int blue = 2131099704;
        public static int colorAccent = 2131099731;
        public static int colorPrimary = 2131099732;
        public static int colorPrimaryDark = 2131099733;
        public static int gray = 2131099817;
        public static int header = 2131099818;
        public static int lightGray = 2131099853;
    }

    public static final class dimen {
        private dimen() {}
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int show_chat_limit_threshold = 2131166115;
    }

    public static final class drawable {
        private drawable() {}
        public static int back = 2131230903;
        public static int block = 2131230905;
        public static int button_border = 2131230919;
        public static int button_selector = 2131230920;
        public static int clear = 2131230927;
        public static int default_profile_image = 2131230970;
        public static int important = 2131231159;
        public static int loading = 2131231162;
        public static int loading_anim = 2131231163;
        public static int round = 2131231256;
        public static int send = 2131231257;
        public static int their_message_bg = 2131231259;
        public static int your_message_bg = 2131231273;
    }

    public static final class id {
        private id() {}
        public static int Header = 2131361797;
        public static int InnerRelativeLayout = 2131361804;
        public static int back_button = 2131361920;
        public static int block_button = 2131361930;
        public static int block_item = 2131361931;
        public static int chat_limit = 2131361963;
        public static int chat_view = 2131361964;
        public static int chat_view_content = 2131361965;
        public static int clear_button = 2131361970;
        public static int clear_item = 2131361971;
        public static int club_chat_view = 2131361985;
        public static int footer = 2131362149;
        public static int image_view = 2131362286;
        public static int input = 2131362299;
        public static int list_view = 2131362325;
        public static int send_button = 2131362540;
        public static int swipe_refresh = 2131362593;
        public static int text_club_role = 2131362618;
        public static int text_name = 2131362622;
        public static int text_view = 2131362623;
        public static int timestamp = 2131362632;
        public static int top_bar_text = 2131362639;
    }

    public static final class integer {
        private integer() {}
        public static int maximum_chat_length = 2131427386;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 2131558428;
        public static int chat_item_system = 2131558448;
        public static int chat_item_theirs = 2131558449;
        public static int chat_item_yours = 2131558450;
        public static int chat_view = 2131558451;
        public static int club_chat_activity_main = 2131558454;
        public static int club_chat_item_theirs = 2131558455;
        public static int club_chat_item_yours = 2131558456;
        public static int club_chat_view = 2131558457;
    }

    public static final class menu {
        private menu() {}
        public static int menu = 2131689474;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131755010;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131951650;
        public static int block_button_title = 2131951665;
        public static int block_item = 2131951666;
        public static int block_user_message = 2131951667;
        public static int block_user_title = 2131951668;
        public static int cancel_button = 2131951683;
        public static int clear_button_title = 2131951687;
        public static int clear_item = 2131951688;
        public static int clear_message_message = 2131951689;
        public static int clear_message_title = 2131951690;
        public static int copy_message = 2131951739;
        public static int delete_button = 2131951746;
        public static int no_button = 2131951977;
        public static int resend_message = 2131952016;
        public static int resend_title = 2131952017;
        public static int send_button = 2131952033;
        public static int yes_button = 2131952058;
    }

    public static final class style {
        private style() {}
        public static int AlertDialogCustom = 2132017154;
        public static int EditTextTheme = 2132017454;
    }
}
