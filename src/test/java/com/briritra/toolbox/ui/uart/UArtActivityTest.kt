/*
 * Tests UArtActivity against BleSensorStandIn sensors: connecting through the scan dialog, sending
 * preset and typed commands, logging replies, keeping the link across recreation, and the launcher
 * shortcut. setUp wraps the sensor's answer function so every written packet is recorded as hex in
 * written before the default reply goes out. Each screen is started through start, which records
 * it so tearDown can destroy whatever is still open. The helpers send and pick drive the views and
 * then idle the main looper, so posted Bluetooth callbacks run before the next assertion.
 */
package com.briritra.toolbox.ui.uart

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.briritra.stubs.BleSensorStandIn
import com.briritra.stubs.BleSensorStandIn.Companion.HM10
import com.briritra.stubs.BleSensorStandIn.Companion.MICROCHIP
import com.briritra.stubs.StartApp
import com.briritra.toolbox.R
import com.briritra.toolbox.ui.MainActivity
import com.common.utils.HexUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowListPopupWindow
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
class UArtActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * Default sensor named C00010001, whose answer to AD02 is its version reply.
     */
    private val sensor = BleSensorStandIn()
    private val written = mutableListOf<String>()
    /**
     * The version reply is 20 bytes: bd, then 0x14 (20) as the length, 14 zero bytes, and the 4
     * version bytes at positions 16–19, giving bd14, 28 zeros and 01000203 in hex.
     */
    private val versionRead = "read: bd14" + "00".repeat(14) + "01000203"

    @Before
    fun setUp() {
        StartApp.awaitAppStart()
        val reply = sensor.answer
        sensor.answer = { written += HexUtils.encodeHexStr(it); reply(it) }
    }

    private val screens = mutableListOf<ActivityController<UArtActivity>>()

    /**
     * Every screen goes into screens so that tearDown can find those still open.
     */
    private fun start() = Robolectric.buildActivity(UArtActivity::class.java).setup().also { screens += it }

    /** The SDK's device list and its last device event outlive the test: leave the screens still open. */
    @After
    fun tearDown() {
        // Idling after the destroys runs the callbacks they posted before the next test starts.
        screens.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        looper.idle()
    }

    private fun UArtActivity.log(): List<String> {
        // Reads the log from the view model's adapter, not from laid-out rows, so entries that are
        // off screen still count.
        val adapter = viewModel.logAdapter
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(requireViewById<RecyclerView>(R.id.log_list), 0)
            adapter.bindViewHolder(holder, i)
            holder.text.text.toString()
        }
    }

    private fun UArtActivity.send(cmd: String? = null) {
        // With no cmd, the field keeps its current text, such as a preset chosen from the spinner.
        cmd?.let { findViewById<EditText>(R.id.cmd_text).setText(it) }
        findViewById<View>(R.id.imageButton).performClick()
        looper.idle()
    }

    @Test
    fun connectsThroughTheScanDialogWritesPresetAndTypedCommandsAndLogsTheReplies() {
        val controller = start()
        val screen = controller.get()
        screen.findViewById<View>(R.id.connect_button).performClick()
        sensor.advertise()
        looper.idle()
        // The scan dialog is the latest popup window, and its list should hold only the one
        // advertised sensor.
        val devices = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.device_list)
        val row = devices.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf(1, sensor.name), listOf(devices.adapter!!.itemCount, row.findViewById<TextView>(R.id.device_name).text))
        row.performClick()
        looper.idle()
        assertEquals(listOf("C00010001 connecting…", "C00010001  connected"), screen.log())
        assertEquals(sensor.name, screen.findViewById<TextView>(R.id.textView3).text)

        screen.findViewById<View>(R.id.cmd_spinner).performClick()
        // Choosing the first preset fills the command field, and the send() without arguments
        // below writes it as ad02.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0)
        screen.send()
        screen.send("A4 02")
        assertEquals(listOf("ad02", "a402"), written)
        // drop(2) skips the two connection lines; the written packets and the sensor's reply are
        // logged in order.
        assertEquals(listOf("write: ad02", "read: bd14" + "00".repeat(14) + "01000203", "write: a402"), screen.log().drop(2))

        controller.pause().stop().destroy()
        // A new screen, opened after the first was destroyed, shows the last command sent.
        assertEquals("a402", start().get().findViewById<EditText>(R.id.cmd_text).text.toString())
    }

    /** Picks the sensor in the scan dialog. */
    private fun UArtActivity.pick(sensor: BleSensorStandIn) {
        findViewById<View>(R.id.connect_button).performClick()
        sensor.advertise()
        looper.idle()
        shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.device_list).children
            .first { it.findViewById<TextView>(R.id.device_name).text == sensor.name }.performClick()
        looper.idle()
    }

    @Test
    fun connectsToSensorsOnTheOtherListedUartServices() {
        val screen = start().get()
        for ((name, uart) in listOf("C00010002" to MICROCHIP, "C00010003" to HM10)) {
            // The address ends with the last two characters of the name, e.g. C00010002 gives
            // C0:00:00:01:00:02.
            screen.pick(BleSensorStandIn(name, "C0:00:00:01:00:" + name.takeLast(2), uart = uart))
            screen.send("AD02")
            assertEquals(listOf("$name  connected", "write: ad02", versionRead), screen.log().takeLast(3))
        }
    }

    @Test
    fun aRefusedNotifyEndsTheAttemptSoPickingTheSensorAgainConnects() {
        val screen = start().get()
        // The first pick fails at enabling notifications, and the second pick must still connect.
        sensor.refuseNotify = true
        screen.pick(sensor)
        sensor.refuseNotify = false
        screen.pick(sensor)
        assertEquals(listOf("C00010001 connecting…", "C00010001  connected"), screen.log())
        // Two attempts show the refused attempt was closed and the second pick opened a new
        // connection.
        assertEquals(2, sensor.connectAttempts)
    }

    @Test
    fun rotatingTheScreenKeepsTheSensorConnected() {
        val controller = start()
        controller.get().pick(sensor)
        // Recreation happens after the sensor has connected, and the new screen must write to the
        // same link.
        val screen = controller.recreate().get()
        looper.idle()
        screen.send("AD02")
        assertEquals(listOf("ad02"), written)
        assertEquals(versionRead, screen.log().last())
    }

    @Test
    fun sendingWithNoDeviceConnectedWritesAndLogsNothing() {
        sensor.advertise()
        val screen = start().get()
        screen.send("AD02")
        // The sensor advertises but is never picked, so sending must write and log nothing.
        assertEquals(listOf<String>(), screen.log() + written)
    }

    @Test
    fun launcherShortcutOpensTheUartScreen() {
        val pm = app.packageManager
        // The launcher activity's meta-data names the shortcuts XML resource.
        val launcher = pm.getActivityInfo(ComponentName(app, MainActivity::class.java), PackageManager.GET_META_DATA)
        val xml = app.resources.getXml(launcher.metaData.getInt("android.app.shortcuts"))
        var shortcut: String? = null
        val targets = mutableMapOf<String?, ComponentName>()
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.eventType != XmlPullParser.START_TAG) continue
            // Remembers the enclosing shortcut's id, so each intent tag that follows is filed
            // under it.
            if (xml.name == "shortcut") shortcut = xml.getAttributeValue(ANDROID, "shortcutId")
            if (xml.name == "intent") targets[shortcut] =
                ComponentName(xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass"))
        }
        // Resolving the uart shortcut's target proves the manifest declares that activity.
        val screen = pm.resolveActivity(Intent().setComponent(targets["uart"]), 0)!!.activityInfo
        assertEquals(UArtActivity::class.java.name, screen.name)
    }

    companion object {
        /**
         * Namespace for reading the android: attributes of the shortcuts XML.
         */
        private const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
