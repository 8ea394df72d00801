package com.briritra.toolbox.ui.uart

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.briritra.stubs.BleSensorStandIn
import com.briritra.stubs.StartApp
import com.briritra.toolbox.R
import com.briritra.toolbox.ui.MainActivity
import com.common.utils.HexUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowListPopupWindow
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
class UArtActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val looper = shadowOf(Looper.getMainLooper())
    private val sensor = BleSensorStandIn()
    private val written = mutableListOf<String>()

    @Before
    fun setUp() {
        StartApp.awaitAppStart()
        val reply = sensor.answer
        sensor.answer = { written += HexUtils.encodeHexStr(it); reply(it) }
    }

    private fun start() = Robolectric.buildActivity(UArtActivity::class.java).setup()

    private fun UArtActivity.log(): List<String> {
        val adapter = viewModel.logAdapter
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(requireViewById<RecyclerView>(R.id.log_list), 0)
            adapter.bindViewHolder(holder, i)
            holder.text.text.toString()
        }
    }

    private fun UArtActivity.send(cmd: String? = null) {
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
        val devices = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.device_list)
        val row = devices.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf(1, sensor.name), listOf(devices.adapter!!.itemCount, row.findViewById<TextView>(R.id.device_name).text))
        row.performClick()
        looper.idle()
        assertEquals(listOf("C00010001 connecting…", "C00010001  connected"), screen.log())
        assertEquals(sensor.name, screen.findViewById<TextView>(R.id.textView3).text)

        screen.findViewById<View>(R.id.cmd_spinner).performClick()
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0)
        screen.send()
        screen.send("A4 02")
        assertEquals(listOf("ad02", "a402"), written)
        assertEquals(listOf("write: ad02", "read: bd14" + "00".repeat(14) + "01000203", "write: a402"), screen.log().drop(2))

        controller.pause().stop().destroy()
        assertEquals("a402", start().get().findViewById<EditText>(R.id.cmd_text).text.toString())
    }

    @Test
    fun sendingWithNoDeviceConnectedWritesAndLogsNothing() {
        sensor.advertise()
        val screen = start().get()
        screen.send("AD02")
        assertEquals(listOf<String>(), screen.log() + written)
    }

    @Test
    fun launcherShortcutOpensTheUartScreen() {
        val pm = app.packageManager
        val launcher = pm.getActivityInfo(ComponentName(app, MainActivity::class.java), PackageManager.GET_META_DATA)
        val xml = app.resources.getXml(launcher.metaData.getInt("android.app.shortcuts"))
        var shortcut: String? = null
        val targets = mutableMapOf<String?, ComponentName>()
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.eventType != XmlPullParser.START_TAG) continue
            if (xml.name == "shortcut") shortcut = xml.getAttributeValue(ANDROID, "shortcutId")
            if (xml.name == "intent") targets[shortcut] =
                ComponentName(xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass"))
        }
        val screen = pm.resolveActivity(Intent().setComponent(targets["uart"]), 0)!!.activityInfo
        assertEquals(UArtActivity::class.java.name, screen.name)
    }

    companion object {
        private const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
