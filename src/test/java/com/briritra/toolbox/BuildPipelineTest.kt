package com.briritra.toolbox

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildPipelineTest {

    @Test
    fun committedRIdResolvesToItsResourceAndManifestCarriesBuildConfigVersion() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals(2131886119, R.string.app_name)
        assertEquals("app_name", context.resources.getResourceEntryName(R.string.app_name))
        assertEquals("PHYWE Firmware Updater", context.getString(R.string.app_name))

        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        assertEquals(BuildConfig.APPLICATION_ID, context.packageName)
        assertEquals(BuildConfig.VERSION_NAME, info.versionName)
        assertEquals(BuildConfig.VERSION_CODE.toLong(), info.longVersionCode)
    }
}
