/*
 * Static wrappers around android.util.Log that write under the fixed tag "FastBle" at debug, info,
 * warning or error level. Each call writes nothing when the public isPrint switch is false or when
 * the message is null. Because isPrint is read on every call, changing it affects all later
 * logging at once.
 */
package com.briritra.fastblelib.utils;

import android.util.Log;

/**
 * BLE日志打印
 */
public final class BleLog {

    private static final String defaultTag = "FastBle";
    /**是否打印，可设置*/
    public static boolean isPrint = true;

    public static void d(String msg) {
        if (isPrint) {
            if (msg == null) {
                return;
            }

            Log.d(defaultTag, msg);
        }
    }

    public static void i(String msg) {
        if (isPrint) {
            if (msg == null) {
                return;
            }

            Log.i(defaultTag, msg);
        }
    }

    public static void w(String msg) {
        if (isPrint) {
            if (msg == null) {
                return;
            }

            Log.w(defaultTag, msg);
        }
    }

    public static void e(String msg) {
        if (isPrint) {
            if (msg == null) {
                return;
            }

            Log.e(defaultTag, msg);
        }
    }

}
