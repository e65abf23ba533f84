package com.tallera;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 2131755010;
        public static int welcome = 2131755195;
        public static int login = 2131755113;
        public static int register = 2131755184;
        public static int email = 2131755048;
        public static int password = 2131755178;
        public static int create_account = 2131755040;
        public static int no_account = 2131755174;
        public static int already_have_account = 2131755008;
        public static int discover = 2131755045;
        public static int matches = 2131755171;
        public static int chat = 2131755018;
        public static int profile = 2131755180;
        public static int settings = 2131755188;
        public static int logout = 2131755114;
        public static int send_message = 2131755187;
        public static int name = 2131755172;
        public static int save = 2131755185;
        public static int edit_profile = 2131755047;
        public static int premium = 2131755179;
        public static int export_data = 2131755101;
        public static int delete_account = 2131755044;
        public static int default_web_client_id = 2131755043;

        public static int gcm_defaultSenderId = 2131755106;
        public static int google_app_id       = 2131755108;
        public static int google_api_key      = 2131755107;
        public static int project_id          = 2131755181;
        public static int google_storage_bucket = 2131755110;
        public static int google_crash_reporting_api_key = 2131755109;

        private string() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131230839;
        public static int ic_launcher_foreground = 2131230840;
        public static int ic_splash_logo = 2131230853;
        public static int ic_nav_swipe = 2131230851;
        public static int ic_nav_swipe_filled = 2131230852;
        public static int ic_nav_profile = 2131230849;
        public static int ic_nav_profile_filled = 2131230850;
        public static int ic_nav_chat = 2131230841;
        public static int ic_nav_chat_filled = 2131230842;
        public static int splash_placeholder = 2131230870;
        public static int ic_nav_likes = 2131230845;
        public static int ic_nav_likes_filled = 2131230846;
        public static int ic_nav_explore         = 2131230843;
        public static int ic_nav_explore_filled  = 2131230844;
        public static int ic_nav_likes_logo        = 2131230847;
        public static int ic_nav_likes_logo_filled = 2131230848;
        public static int ic_crown_premium  = 2131230833;
        public static int ic_gp_rewind    = 2131230837;
        public static int ic_gp_superlike = 2131230838;
        public static int ic_gp_boost     = 2131230834;
        public static int ic_gp_like      = 2131230835;
        public static int ic_gp_nope      = 2131230836;

        public static int love_match_heart = 2131230855;
        public static int love_match_intro = 2131230856;

        private drawable() {}
    }

    public static final class color {
        public static int primary = 2131099681,
            primary_dark = 2131099682,
            primary_light = 2131099683,
            on_primary = 2131099680;

        public static int accent = 2131099648,
            background = 2131099651,
            surface = 2131099686,
            error = 2131099669;

        private color() {}
    }

    public static final class xml {
        public static int network_security_config  = 2131951618;
        public static int file_paths               = 2131951616;

        private xml() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {}
    }

    public static final class style {
        public static int Theme_TalleRa = 2131820596;
        public static int Theme_TalleRa_Starting = 2131820597;

        private style() {}
    }
}
