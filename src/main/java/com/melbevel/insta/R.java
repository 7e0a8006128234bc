package com.melbevel.insta;

public final class R {
    private R() {}

    public static final class drawable {
        public static int i_auto = 2131230935;
        public static int i_back = 2131230936;
        public static int i_check = 2131230937;
        public static int i_close = 2131230938;
        public static int i_cloud = 2131230939;
        public static int i_download = 2131230940;
        public static int i_download_f = 2131230941;
        public static int i_folder = 2131230942;
        public static int i_gallery = 2131230943;
        public static int i_globe = 2131230944;
        public static int i_grid = 2131230945;
        public static int i_hash = 2131230946;
        public static int i_heart = 2131230947;
        public static int i_heart_f = 2131230948;
        public static int i_help = 2131230949;
        public static int i_home = 2131230950;
        public static int i_home_f = 2131230951;
        public static int i_link = 2131230952;
        public static int i_lock = 2131230953;
        public static int i_moon = 2131230954;
        public static int i_more = 2131230955;
        public static int i_music = 2131230956;
        public static int i_mute = 2131230957;
        public static int i_offline = 2131230958;
        public static int i_palette = 2131230959;
        public static int i_play = 2131230960;
        public static int i_reels = 2131230961;
        public static int i_reels_f = 2131230962;
        public static int i_refresh = 2131230963;
        public static int i_save = 2131230964;
        public static int i_search = 2131230965;
        public static int i_send = 2131230966;
        public static int i_settings = 2131230967;
        public static int i_settings_f = 2131230968;
        public static int i_star = 2131230969;
        public static int i_storage = 2131230970;
        public static int i_trash = 2131230971;
        public static int i_vol = 2131230972;
        public static int ic_bg_art = 2131230974;
        public static int ic_fg_art = 2131230983;
        public static int logo = 2131230994;
        public static int logo_splash = 2131230995;
        public static int splash = 2131231068;
        public static int widget_bg = 2131231072;
        public static int widget_btn = 2131231073;

        private drawable() {}
    }

    public static final class id {
        public static int w_count = 2131362306;
        public static int w_dl = 2131362307;
        public static int w_play = 2131362308;
        public static int w_root = 2131362309;

        private id() {}
    }

    public static final class layout {
        public static int widget = 2131558526;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;

        private mipmap() {}
    }

    public static final class style {
        public static int Theme_MelbeVel = 2131886668;
        public static int Theme_MelbeVel_Full = 2131886669;
        public static int Theme_MelbeVel_Launch = 2131886670;

        private style() {}
    }

    public static final class xml {
        public static int file_paths = 2132017152;
        public static int network_security_config = 2132017153;
        public static int widget_info = 2132017154;

        private xml() {}
    }
}
