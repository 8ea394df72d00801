/*
 * Tests DashBoard2View's value range and measuring, with Robolectric building the view from code
 * and an attribute set. Private fields are read by reflection to check clamping and the layout
 * values.
 */
package com.util.library.view.dashview

import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.util.library.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashBoard2ViewTest {
    @Test
    fun attributesSetTheRangeAndAValueIsClampedToIt() {
        // Sets the range to 10–50 and the animation time to 0 before the value is set.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.max_value, "50")
            .addAttribute(R.attr.min_value, "10")
            .addAttribute(R.attr.animator_play_time, "0")
            .build()
        val view = DashBoard2View(ApplicationProvider.getApplicationContext(), attrs)
        // currentValue is private, so reflection reads it.
        val current = DashBoard2View::class.java.getDeclaredField("currentValue").apply { isAccessible = true }

        view.setValue(80f)
        // 80 is above the maximum of 50 and is clamped to it; 3 below the minimum of 10 gives 10.
        assertEquals(50f, current.getFloat(view))
        view.setValue(3f)
        assertEquals(10f, current.getFloat(view))
    }

    @Test
    fun aViewMeasuredWideThenTallIsLaidOutAsOneMeasuredTallOnly() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        // Measured 400×200 first, then 200×400; its offsetX and radiusDial must match a view
        // measured 200×400 only, so nothing from the wide pass remains.
        val remeasured = DashBoard2View(context).apply { measure(exactly(400), exactly(200)); measure(exactly(200), exactly(400)) }
        val tall = DashBoard2View(context).apply { measure(exactly(200), exactly(400)) }
        for (name in listOf("offsetX", "radiusDial")) {
            val field = DashBoard2View::class.java.getDeclaredField(name).apply { isAccessible = true }
            assertEquals(name, field.getInt(tall), field.getInt(remeasured))
        }
    }
}
