// Stand-in for Tencent's MMKV key-value store (its native library can't load on the JVM):
// the members the app calls, with the values kept in the app's SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static SharedPreferences store;

    public static void initialize(Context context) {
        store = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    /** Null until initialize has run (the callers use ?.). */
    public static MMKV defaultMMKV() {
        // Unlike MMKV, which throws IllegalStateException before initialize, this returns null.
        return store == null ? null : new MMKV();
    }

    public boolean encode(String key, String value) {
        return store.edit().putString(key, value).commit();
    }

    public String decodeString(String key) {
        return store.getString(key, null);
    }
}
