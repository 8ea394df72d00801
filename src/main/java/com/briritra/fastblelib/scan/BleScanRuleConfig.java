/*
 * Scan settings fixed once Builder.build runs; only the scan time-out is held, 10000 ms unless
 * setScanTimeOut changes it. BleManager reads it when each scan starts, to schedule that scan's
 * end.
 */
package com.briritra.fastblelib.scan;

public class BleScanRuleConfig {

    private long scanTimeOut;

    /** A scan ends by itself after this many milliseconds. */
    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public static class Builder {

        private long scanTimeOut = 10000;

        public Builder setScanTimeOut(long scanTimeOut) {
            this.scanTimeOut = scanTimeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.scanTimeOut = scanTimeOut;
            return config;
        }
    }
}
