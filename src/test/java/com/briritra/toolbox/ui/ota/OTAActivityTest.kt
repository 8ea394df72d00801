package com.briritra.toolbox.ui.ota

import android.Manifest.permission
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.core.widget.doAfterTextChanged
import androidx.test.core.app.ApplicationProvider
import com.briritra.ilabsdk.LabManager
import com.briritra.stubs.BleSensorStandIn
import com.briritra.stubs.StartApp
import com.briritra.stubs.TypeEUpdateStandIn
import com.briritra.toolbox.R
import com.briritra.toolbox.dfu.bluetoothe.BleService
import com.briritra.toolbox.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class OTAActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val update = TypeEUpdateStandIn()
    private val sensor = BleSensorStandIn().also { it.update = update }
    /**
     * Set in open(); reading activity or status before that throws.
     */
    private lateinit var screen: ActivityController<OTAActivity>
    private val activity get() = screen.get()
    private val status get() = activity.dataBinding.textView5.text.toString()

    /** Opens the screen as the launcher's DFU shortcut does, with the sensor nearby. */
    private fun open() {
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION,
            permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE)
        // The sensor advertises before the screen opens, so the scan that starts on open can find
        // it.
        sensor.advertise()
        StartApp.awaitAppStart()
        val launcher = app.packageManager.getActivityInfo(ComponentName(app, MainActivity::class.java), PackageManager.GET_META_DATA)
        // The launcher's shortcuts resource is found through its android.app.shortcuts meta-data.
        val shortcuts = app.resources.getXml(launcher.metaData.getInt("android.app.shortcuts"))
        var id: String? = null
        var intent: Intent? = null
        // Each shortcut tag sets id, and an intent tag after it takes that id, so only the intent
        // inside the dfu shortcut is kept. If there is no such intent, intent!! below throws.
        while (shortcuts.next() != XmlPullParser.END_DOCUMENT) {
            if (shortcuts.eventType != XmlPullParser.START_TAG) continue
            if (shortcuts.name == "shortcut") id = shortcuts.getAttributeValue(ANDROID, "shortcutId")
            if (shortcuts.name == "intent" && id == "dfu") intent = Intent().setClassName(
                shortcuts.getAttributeValue(ANDROID, "targetPackage"), shortcuts.getAttributeValue(ANDROID, "targetClass"))
        }
        // The shortcut's target must resolve to OTAActivity before the screen is built from that
        // same intent.
        assertEquals(OTAActivity::class.java.name, app.packageManager.resolveActivity(intent!!, 0)!!.activityInfo.name)
        screen = Robolectric.buildActivity(OTAActivity::class.java, intent).setup().visible()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The screen's observer of the SDK's device events outlives the test unless it closes, and LiveData posts
     * left queued would hold back the next test's posts to the same singletons.
     */
    @After
    fun tearDown() {
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The rows of the scanned-device list, in list order.
     */
    private fun rows() = activity.dataBinding.deviceList.children.toList()

    private fun runUntil(done: () -> Boolean) = StartApp.runUntil({ "'$status'" }, 20_000, done)

    @Test
    fun pickedSensorIsUpdatedWithThePickedFileAfterItsVersionIsRead() {
        // BleService is created and bound through the shadow before the upload needs it.
        val service = Robolectric.buildService(BleService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BleService::class.java), service.onBind(null))
        open()
        assertEquals(listOf("C00010001"), rows().map { it.findViewById<TextView>(R.id.device_name).text.toString() })
        // Picks the only listed sensor.
        rows()[0].performClick()

        activity.dataBinding.button2.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val firmware = ByteArray(12000) { (it * 7 + it / 256).toByte() }
        val file = File(app.filesDir, "Download/C0001_bios.bin").apply { parentFile!!.mkdirs(); writeBytes(firmware) }
        val uri = FileProvider.getUriForFile(app, "com.phywe.firmwareupdater.utilcode.fileprovider", file)
        // The picker's result is handed back with a FileProvider URI, as a content picker would
        // return it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        shadowOf(Looper.getMainLooper()).idle()
        // The screen shows the picked file's name.
        assertEquals("C0001_bios.bin", activity.dataBinding.textView2.text.toString())

        val upload = activity.dataBinding.uploadButton
        val shown = mutableListOf<String>()
        // Records each status text, marking those shown while upload is disabled.
        activity.dataBinding.textView5.doAfterTextChanged { shown += if (upload.isEnabled) "$it" else "$it (upload off)" }
        upload.performClick()
        runUntil { status == "Update completed" && upload.isEnabled }
        // The version read comes first, before any progress text.
        assertEquals("BIOS version: 01000203", shown.first())
        // At least one progress text between 1% and 99% must appear while upload is disabled.
        assertTrue(shown.toString(), shown.any { it.matches(Regex("Updating… [1-9]\\d?% \\(upload off\\)")) })
        assertArrayEquals(firmware, update.image)
    }

    @Test
    fun scanTogglesDisconnectDropsTheSensorAndUploadNeedsASensorAndAFile() {
        open()
        val scan = activity.dataBinding.scanButton
        // Scanning is on once the screen opens, so the button offers Stop.
        assertEquals("Stop", scan.text)
        scan.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Scan", scan.text)
        scan.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Stop", scan.text)

        activity.dataBinding.uploadButton.performClick()
        // With neither a sensor nor a file picked, upload makes no connection attempt even after
        // two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, sensor.connectAttempts)

        // the screen asks for the version twice once connected; the upload would have started at the first reply
        val queries = AtomicInteger()
        val reply = sensor.answer
        sensor.answer = { queries.incrementAndGet(); reply(it) }
        rows()[0].performClick()
        activity.dataBinding.uploadButton.performClick()
        runUntil { queries.get() == 2 }
        assertEquals("BIOS version: 01000203", status)
        // The sensor is registered with LabManager, but no service is bound, so no upload started
        // without a file.
        assertTrue(LabManager.getInstance().deviceList.containsKey(sensor.mac))
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
        assertNull(update.image)

        activity.dataBinding.disconnectButton.performClick()
        // Disconnect removes the sensor from LabManager's device list.
        runUntil { !LabManager.getInstance().deviceList.containsKey(sensor.mac) }
    }

    private companion object {
        /**
         * Namespace of the android: attributes read from the shortcuts XML.
         */
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
