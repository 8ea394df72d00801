package com.briritra.toolbox.utils

object SWRUtils {
    /**
     * The advertised name reduced to its letters and digits, the characters the device codes in
     * DeviceNameUtil are made of (e.g. "C0001 1234" gives "C00011234"); null stays null.
     */
    fun filtration(name: String?): String? = name?.replace(Regex("[^A-Za-z0-9]"), "")
}
