/*
 * A singleton that toggles GPIO line "7" by broadcasting write intents through LabManager's
 * context from its own IO scope. startGpioThread launches one loop at a time. The loop writes low,
 * waits 1 s, then alternates high and low every 3 s: high at 1 s, low at 4 s, high at 7 s, and so
 * on. It runs until stopGpioThread cancels it at its next delay.
 */
package com.briritra.ilabsdk.common

import android.content.Intent

import com.briritra.ilabsdk.LabManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GpioUtils {

    private val scope: CoroutineScope
    private var job: Job? = null
    val ACTION_GPIO_WRITE = "com.mid.gpio_write"

    init {
        val backgroundJob = Job()
        // The scope's own Job is never cancelled, so after stopGpioThread a later startGpioThread
        // can launch a new loop.
        scope = CoroutineScope(backgroundJob + Dispatchers.IO)
    }

    companion object {
        @JvmStatic
        val instance: GpioUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            GpioUtils()
        }
    }

    fun startGpioThread() {
        if (job == null || job?.isActive != true) {
            job = scope.launch {
                gpioWriteLow()
                delay(1000)
                var writeHigh = true
                while (true) {
                    if (writeHigh) {
                        gpioWriteHigh()
                    } else {
                        gpioWriteLow()
                    }
                    writeHigh = !writeHigh
                    delay(3000)
                }
            }
        }
    }

    fun stopGpioThread() {
        if (job != null && job?.isActive == true) {
            job?.cancel()
        }
    }

    private fun gpioWriteHigh() {
        gpioWrite("7", "1")
    }

    private fun gpioWriteLow() {
        gpioWrite("7", "0")
    }

    private fun gpioWrite(gpio: String, status: String) {
        val intent = Intent()
        intent.action = ACTION_GPIO_WRITE
        intent.putExtra("gpio", gpio) //passed as string
        intent.putExtra("gpioState", status)//passed as string
        // If no context is set, the safe call skips the broadcast and nothing is sent.
        LabManager.instance.context?.sendBroadcast(intent)
    }


}
