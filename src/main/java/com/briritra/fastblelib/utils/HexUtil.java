/*
 * Static wrappers that pass byte arrays and hex strings straight through to
 * com.common.utils.HexUtils.
 */
package com.briritra.fastblelib.utils;

import com.common.utils.HexUtils;

public class HexUtil {

    public static String formatHexString(byte[] data) {
        return HexUtils.encodeHexStr(data);
    }

    public static byte[] hexStringToBytes(String hexString) {
        return HexUtils.hexStringToBytes(hexString);
    }
}
