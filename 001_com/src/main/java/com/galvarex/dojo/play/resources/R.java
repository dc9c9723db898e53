package com.galvarex.dojo.play.resources;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f0b0027;

        private string() {
        }
    }

    public static final class drawable {
        public static final int app_icon = 0x7f060055;
        public static final int app_icon_round = 0x7f060056;
        public static final int ic_launcher_background = 0x7f06008b;
        public static final int ic_launcher_foreground = 0x7f06008c;

        private drawable() {
        }
    }
}
