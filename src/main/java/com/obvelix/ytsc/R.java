package com.obvelix.ytsc;

public final class R {

    public static final class xml {
        public static final int network_security_config = 2131296256;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131230722;
        public static final int CustomerDialog = 2131230723;
        public static final int Fullscreen = 2131230724;
        public static final int MyDialogStyle = 2131230725;
        public static final int Splash = 2131230726;
    }

    public static final class string {
        public static final int alert_dialog_title = 2131165184;
        public static final int app_name = 2131165185;
        public static final int message = 2131165186;
        public static final int on_back_pressed = 2131165187;
    }

    public static final class raw {
        public static final int noe = 2131099648;
        public static final int tower = 2131099649;
    }

    public static final class mipmap {
        public static final int dialog_loading_img = 2131034112;
        public static final int ic_launcher = 2131034113;
        public static final int ic_launcher_round = 2131034114;
    }

    public static final class layout {
        public static final int activity_main = 2130968576;
        public static final int dialog_loading = 2130968577;
        public static final int hostdemo_main = 2130968578;
        public static final int splash_dialog = 2130968579;
        public static final int upush_bar_image_notification = 2130968580;
        public static final int upush_notification = 2130968581;
    }

    public static final class id {
        public static final int dialog_loading_view = 2130903040;
        public static final int layout = 2130903041;
        public static final int linearlayout = 2130903042;
        public static final int logoView = 2130903043;
        public static final int notification_bar_image = 2130903044;
        public static final int notification_large_icon1 = 2130903045;
        public static final int notification_large_icon2 = 2130903046;
        public static final int notification_text = 2130903047;
        public static final int notification_title = 2130903048;
        public static final int progressBar1 = 2130903049;
        public static final int progress_bar_loding = 2130903050;
        public static final int text_goto = 2130903051;
        public static final int text_login = 2130903052;
        public static final int text_logout = 2130903053;
        public static final int text_msg = 2130903054;
        public static final int text_zhifu = 2130903055;
        public static final int tipsView = 2130903056;
        public static final int upush_notification1 = 2130903057;
        public static final int upush_notification2 = 2130903058;
        public static final int videoView = 2130903059;
    }

    public static final class drawable {
        public static final int dialog_loading = 2130837505;
        public static final int fcm = 2130837506;
        public static final int ic_launcher_background = 2130837507;
        public static final int ic_launcher_foreground = 2130837508;
        public static final int loading_bg = 2130837509;
        public static final int log = 2130837510;
        public static final int logo_company = 2130837511;
        public static final int pro1 = 2130837512;
        public static final int progress = 2130837513;
        public static final int progressbar_bg = 2130837514;
        public static final int progressbg = 2130837515;
        public static final int progressbgbar = 2130837516;
        public static final int qk_game_load01 = 2130837517;
        public static final int qk_game_load02 = 2130837518;
        public static final int qk_game_load03 = 2130837519;
        public static final int qk_game_load04 = 2130837520;
        public static final int qk_game_load05 = 2130837521;
        public static final int qk_game_load06 = 2130837522;
        public static final int qk_game_load07 = 2130837523;
        public static final int qk_game_load08 = 2130837524;
        public static final int qk_game_loadbg = 2130837525;
        public static final int qk_game_loading = 2130837526;
    }

    public static final class color {
        public static final int colorAccent = 2130771968;
        public static final int colorBlack = 2130771969;
        public static final int colorPrimary = 2130771970;
        public static final int colorPrimaryDark = 2130771971;
    }
}
