package com.obvelix.popcorniesdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131165185;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131034113;
        public static final int ic_launcher_round = 2131034114;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2130968576;

        private layout() {
        }
    }

    public static final class id {
        public static final int text_goto = 2130903051;
        public static final int text_login = 2130903052;
        public static final int text_logout = 2130903053;
        public static final int text_msg = 2130903054;
        public static final int text_zhifu = 2130903055;

        private id() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2130837507;
        public static final int ic_launcher_foreground = 2130837508;

        private drawable() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2130771968;
        public static final int colorPrimary = 2130771970;
        public static final int colorPrimaryDark = 2130771971;

        private color() {
        }
    }
}
