package com.cydero.chat;

public final class R {
    private R() {}

    public static final class color {
        public static int background = 0x7f060032;
        public static int black = 0x7f060037;
        public static int blue = 0x7f060038;
        public static int colorAccent = 0x7f060053;
        public static int colorPrimary = 0x7f060054;
        public static int colorPrimaryDark = 0x7f060055;
        public static int gray = 0x7f0600a9;
        public static int header = 0x7f0600aa;
        public static int lightGray = 0x7f0600cd;

        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 0x7f070051;
        public static int activity_vertical_margin = 0x7f070052;
        public static int show_chat_limit_threshold = 0x7f0703a3;

        private dimen() {}
    }

    public static final class drawable {
        public static int back = 0x7f0800b7;
        public static int block = 0x7f0800b9;
        public static int button_border = 0x7f0800c7;
        public static int button_selector = 0x7f0800c8;
        public static int clear = 0x7f0800cf;
        public static int default_profile_image = 0x7f0800fa;
        public static int important = 0x7f0801b7;
        public static int loading = 0x7f0801ba;
        public static int loading_anim = 0x7f0801bb;
        public static int round = 0x7f080218;
        public static int send = 0x7f080219;
        public static int their_message_bg = 0x7f08021b;
        public static int your_message_bg = 0x7f080229;

        private drawable() {}
    }

    public static final class id {
        public static int Header = 0x7f0a0005;
        public static int InnerRelativeLayout = 0x7f0a000c;
        public static int back_button = 0x7f0a0080;
        public static int block_button = 0x7f0a008a;
        public static int block_item = 0x7f0a008b;
        public static int chat_limit = 0x7f0a00ab;
        public static int chat_view = 0x7f0a00ac;
        public static int chat_view_content = 0x7f0a00ad;
        public static int clear_button = 0x7f0a00b2;
        public static int clear_item = 0x7f0a00b3;
        public static int club_chat_view = 0x7f0a00c1;
        public static int footer = 0x7f0a0165;
        public static int image_view = 0x7f0a01ee;
        public static int input = 0x7f0a01fb;
        public static int list_view = 0x7f0a0215;
        public static int send_button = 0x7f0a02ec;
        public static int swipe_refresh = 0x7f0a0321;
        public static int text_club_role = 0x7f0a033a;
        public static int text_name = 0x7f0a033e;
        public static int text_view = 0x7f0a033f;
        public static int timestamp = 0x7f0a0348;
        public static int top_bar_text = 0x7f0a034f;

        private id() {}
    }

    public static final class integer {
        public static int maximum_chat_length = 0x7f0b003a;

        private integer() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0d001c;
        public static int chat_item_system = 0x7f0d0030;
        public static int chat_item_theirs = 0x7f0d0031;
        public static int chat_item_yours = 0x7f0d0032;
        public static int chat_view = 0x7f0d0033;
        public static int club_chat_activity_main = 0x7f0d0036;
        public static int club_chat_item_theirs = 0x7f0d0037;
        public static int club_chat_item_yours = 0x7f0d0038;
        public static int club_chat_view = 0x7f0d0039;

        private layout() {}
    }

    public static final class menu {
        public static int menu = 0x7f0f0002;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f100002;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f130022;
        public static int block_button_title = 0x7f130031;
        public static int block_item = 0x7f130032;
        public static int block_user_message = 0x7f130033;
        public static int block_user_title = 0x7f130034;
        public static int cancel_button = 0x7f130043;
        public static int clear_button_title = 0x7f130047;
        public static int clear_item = 0x7f130048;
        public static int clear_message_message = 0x7f130049;
        public static int clear_message_title = 0x7f13004a;
        public static int copy_message = 0x7f13007b;
        public static int delete_button = 0x7f130082;
        public static int no_button = 0x7f130169;
        public static int resend_message = 0x7f130190;
        public static int resend_title = 0x7f130191;
        public static int send_button = 0x7f1301a1;
        public static int yes_button = 0x7f1301ba;

        private string() {}
    }

    public static final class style {
        public static int AlertDialogCustom = 0x7f140002;
        public static int EditTextTheme = 0x7f14012e;

        private style() {}
    }
}
