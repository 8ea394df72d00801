/*
 * Maps a numeric device ID to a fixed display name through one lookup in a companion function, so
 * callers need no instance. The returned names mix English and Chinese text.
 */
package com.briritra.ilabsdk.common

class LabDeviceNameHelper {
    companion object {
        /**
         * 根据设备ID返回设备名
         */
        fun getUsbNameByID(id: Int): String {
            // Unlisted IDs fall to the else branch, such as 7, 8, 24 to 29, 33, 45 to 48 and
            // negatives. No input throws.
            return when (id) {
                0 -> "USB"
                // Six IDs share one name, as do 17 to 19 below, so a returned name cannot be
                // mapped back to a single ID.
                1, 2, 3, 4, 5, 6 -> "SenseDisc"
                9 -> "Easy"
                10 -> "usb离子滴定采集器"
                11 -> "TS1010"
                12 -> "摩擦力试验器"
                13 -> "SD1000"
                14 -> "SMART CART"
                15 -> "ISENSOR采集器"
                16 -> "Smart"
                17, 18, 19 -> "BLE采集器"
                20 -> "Easy Pro"
                21 -> "Smart Pro"
                22 -> "无线模块"
                23 -> "无线显示模块"
                30 -> "测力板"
                31 -> "霍尔效应实验器"
                32 -> "数字化光电效应实验器"
                34 -> "无线向心力实验器"
                35 -> "法拉第电磁感应定律实验器（动生）"
                36 -> "数字化机械能守恒"
                37 -> "数字化三相发电"
                38 -> "法拉第电磁感应定律实验器（感生）"
                39 -> "蚯蚓运动快慢实验器"
                40 -> "质量守恒实验器"
                41 -> "数字化安培力实验器"
                42 -> "数字化摩擦力实验器"
                43 -> "斜面上力的合成与分解"
                44 -> "自由落体"
                49 -> "平面运动实验器"
                else -> "未知运动实验器"
            }
        }
    }
}
