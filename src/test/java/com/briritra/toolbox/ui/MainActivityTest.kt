/*
 * Opens the launcher screen with scanned sensor names, checks which rows it lists and how it
 * labels them, and checks that the help tip opens and closes. StartApp.open and StartApp.screen
 * give the activity and its texts. The title comes first, then one "label | name | Check" line for
 * each listed sensor.
 */
package com.briritra.toolbox.ui

import android.view.View
import com.briritra.stubs.StartApp
import com.briritra.toolbox.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launcherScansAndListsOnlySensorsWhoseFilteredNameIsCAndEightCharacters() {
        val activity = StartApp.open(listOf("C00021235", "W00011234", "C0001 1234", "C000112345", "C0002123"))
        val screen = StartApp.screen(activity)
        assertEquals("PHYWE Firmware Updater", screen[0])
        // rows come in the order the scanner reports the sensors
        assertEquals(setOf("Force | C00021235 | Check", "Temperature | C0001 1234 | Check"), screen.drop(1).toSet())
        // The title plus the two rows.
        assertEquals(3, screen.size)
    }

    @Test
    fun englishNamesOfAmmeterEnergyAndNitriteSensorsMatchTheirKind() {
        val names = listOf("C13031234", "C00741234", "C00761234")
        val labels = listOf("Ammeter", "Energy", "Nitrite Ion")
        val screen = StartApp.screen(StartApp.open(names))
        assertEquals(labels.zip(names) { label, name -> "$label | $name | Check" }.toSet(), screen.drop(1).toSet())
    }

    @Test
    fun helpButtonShowsTheTipAndItsConfirmButtonClosesIt() {
        val activity = StartApp.open(emptyList())
        // Clicking the menu item shows the tip as a popup window.
        shadowOf(activity).clickMenuItem(R.id.help_button)
        val tip = shadowOf(activity.application).latestPopupWindow
        assertTrue(tip.isShowing)
        tip.contentView.findViewById<View>(R.id.sureButton).performClick()
        assertFalse(tip.isShowing)
    }
}
