// The app's start in its host, Robolectric, as a user opens it: MyApplication starts, the BLE sensor
// stand-ins named by -Dsensors (names, comma-separated, or a file with one name a line, a relative
// path taken from the project; default stubs/sensors.txt) advertise nearby, the firmware-server
// stand-in answers from its catalogue, the launcher activity opens and scans, and what the screen
// shows is printed; with -Dcheck, Check is tapped on each listed sensor in turn and its row printed.
// Run by name only (README): `mvn test` leaves it out.
package com.briritra.stubs

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.briritra.toolbox.R
import com.briritra.toolbox.ui.MainActivity
import com.tencent.mmkv.MMKV
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun run() {
        val arg = System.getProperty("sensors") ?: "stubs/sensors.txt"
        val file = File(arg).let { if (it.isAbsolute) it else File(System.getProperty("basedir"), arg) }
        val names = if (file.isFile) file.readLines() else arg.split(",")
        FirmwareServer.running
        val activity = open(names.map { it.trim() }.filter { it.isNotEmpty() })
        screen(activity).forEach(::println)
        if (System.getProperty("check") == null) return
        activity.findViewById<RecyclerView>(R.id.recyclerView).children.toList()
            .map { it.findViewById<TextView>(R.id.device_type_tv).text.toString() }
            .forEach { name -> tap(activity, name); println("$name | ${row(activity, name)}") }
    }

    companion object {
        fun open(sensorNames: List<String>, controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)): MainActivity {
            sensorNames.forEachIndexed { i, name -> BleSensorStandIn(name, "C0:00:00:00:00:%02X".format(i)).advertise() }
            awaitAppStart()
            val activity = controller.setup().visible().get()
            // the scan runs out (10 s) and the list is laid out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
            return activity
        }

        /** The toolbar title, then per row: name | type label | button text. */
        fun screen(activity: MainActivity): List<String> {
            fun View.text(id: Int) = findViewById<TextView>(id).text
            val rows = activity.findViewById<RecyclerView>(R.id.recyclerView).children.map {
                "${it.text(R.id.deviceName)} | ${it.text(R.id.device_type_tv)} | ${it.text(R.id.operationBt)}"
            }
            return listOf(activity.findViewById<Toolbar>(R.id.toolbar_actionbar).title.toString()) + rows
        }

        /** A row by its type label: tip | version | button text ("-": hidden; " (off)": disabled). */
        fun row(activity: MainActivity, name: String): String {
            val row = rowView(activity, name)
            fun text(id: Int) = row.findViewById<TextView>(id).text
            val button = row.findViewById<TextView>(R.id.operationBt)
            val state = if (button.visibility != View.VISIBLE) "-" else button.text.toString() + if (button.isEnabled) "" else " (off)"
            return "${text(R.id.update_tip_info_tv)} | ${text(R.id.update_version_tv)} | $state"
        }

        private fun rowView(activity: MainActivity, name: String) = activity.findViewById<RecyclerView>(R.id.recyclerView)
            .children.first { it.findViewById<TextView>(R.id.device_type_tv).text == name }

        /** Taps a row's button and runs the app until `done` (by default: the row changed and its
         *  button is on or hidden); gives the progress texts shown meanwhile. */
        fun tap(activity: MainActivity, name: String, done: ((String) -> Boolean)? = null): List<String> {
            val before = row(activity, name)
            val shown = mutableListOf<String>()
            val progress = activity.findViewById<TextView>(R.id.progress_bar_tv)
            val watcher = progress.doAfterTextChanged { shown += it.toString() }
            rowView(activity, name).findViewById<View>(R.id.operationBt).performClick()
            runUntil { row(activity, name).let { done?.invoke(it) ?: (it != before && !it.endsWith("(off)")) } }
            progress.removeTextChangedListener(watcher)
            return shown
        }

        /** Runs the main looper until done, failing after timeoutMs with what state says. */
        fun runUntil(state: () -> Any? = { null }, timeoutMs: Long = 30_000, done: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out at ${state()}" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(5)
            }
        }

        /** Waits for this app's MMKV, which MyApplication sets up (with BleManager) in onCreate. */
        fun awaitAppStart() {
            val app = RuntimeEnvironment.getApplication()
            app.getSharedPreferences("mmkv", Context.MODE_PRIVATE).edit().putString("started", app.toString()).commit()
            val deadline = System.currentTimeMillis() + 10_000
            while (MMKV.defaultMMKV()?.decodeString("started") != app.toString()) {
                check(System.currentTimeMillis() < deadline) { "MyApplication did not start" }
                Thread.sleep(10)
            }
        }
    }
}
