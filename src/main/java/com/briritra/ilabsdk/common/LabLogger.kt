/*
 * Console logging helpers that print only while LabConfig.LAB_LOG_ENABLE is true, prefixing reads
 * and writes.
 */
package com.briritra.ilabsdk.common

class LabLogger {
    companion object {
        /**
         * Only print is static for Java callers. The other two need LabLogger.Companion from Java.
         */
        @JvmStatic
        fun print(message: Any) {
            if (LabConfig.LAB_LOG_ENABLE) {
                println(message)
            }
        }

        fun printRead(message: Any) {
            if (LabConfig.LAB_LOG_ENABLE) {
                println("read: $message")
            }
        }

        fun printWrite(message: Any) {
            if (LabConfig.LAB_LOG_ENABLE) {
                println("write: $message")
            }
        }
    }
}
