package com.galvarex.dkc.play.res;

public final class R {

    private R() {
    }

    public static final class xml {
        public static final int provider_paths = 0x7f0e0001;

        private xml() {
        }
    }

    public static final class string {
        public static final int notification_channels = 0x7f0b005f;

        private string() {
        }
    }

    public static final class drawable {
        public static final int dkc_notification_icon = 0x7f060087;

        private drawable() {
        }
    }
}
