package com.briritra.downloader;

public final class R {
    private R() {
    }

    public static final class xml {
        public static int network_security_config = 2132082688;

        private xml() {
        }
    }
}
