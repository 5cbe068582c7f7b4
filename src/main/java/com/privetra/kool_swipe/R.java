package com.privetra.kool_swipe;

public final class R {

    private R() {}

    public static final class xml {
        private xml() {}

        public static int file_paths = 0x7f0e0000;
    }

    public static final class drawable {
        private drawable() {}

        public static int kool_logo_original = 0x7f05001b;
        public static int kool_splash_empty = 0x7f05001c;
        public static int kool_topbar_icon = 0x7f05001d;
    }

    public static final class style {
        private style() {}

        public static int Theme_KoolApp = 0x7f0c000a;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_background = 0x7f090001;
        public static int ic_launcher_foreground = 0x7f090002;
        public static int ic_launcher_round = 0x7f090003;
    }
}
