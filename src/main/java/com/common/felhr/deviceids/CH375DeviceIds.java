package com.common.felhr.deviceids;

/**
 * Vendor/product ids of the WCH CH34x / CH375 USB serial chips.
 */
public class CH375DeviceIds {
    private static final int[][] DEVICES = {
            {0x4348, 0x5523},
            {0x1A86, 0x7523},
            {0x1A86, 0x5523},
    };

    public static boolean isDeviceSupported(int vendorId, int productId) {
        for (int[] device : DEVICES) {
            if (device[0] == vendorId && device[1] == productId) {
                return true;
            }
        }
        return false;
    }
}
