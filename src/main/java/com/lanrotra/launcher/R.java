package com.lanrotra.launcher;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int app_name = 0x7f090001;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 0x7f0c0000;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_foreground = 0x7f04000c;
        public static int novu_mark = 0x7f04001a;
        public static int app_scholora = 0x7f040004;
        public static int app_hafiz = 0x7f040001;
        public static int app_spendowise = 0x7f040005;
        public static int app_itisam = 0x7f040002;
        public static int app_habitflow = 0x7f040000;
        public static int app_lunara = 0x7f040003;
    }

    public static final class color {
        private color() {}
        public static int novu_lowest = 0x7f020006;
        public static int novu_surface = 0x7f020007;
    }

    public static final class style {
        private style() {}
        public static int Theme_Novu = 0x7f0a000a;
    }
}
