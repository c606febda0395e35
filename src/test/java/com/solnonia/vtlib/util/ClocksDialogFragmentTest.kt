/*
 * Tests ClocksDialogFragment.applyClockColor on an ArcProgress. The call returns the clock's
 * colour and also sets the arc's progress, in seconds, and its text colour. Each assertion passes
 * a maximum and a time left, and the last flag picks colouring by share of the maximum.
 */
package com.solnonia.vtlib.util

import androidx.core.content.ContextCompat
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The colours and arcs of the time-remaining clocks the clocks dialogs show. */
@RunWith(RobolectricTestRunner::class)
class ClocksDialogFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    private fun color(id: Int) = ContextCompat.getColor(context, id)
    private fun hours(h: Long) = Duration.standardHours(h)

    @Test
    fun timeLeftPicksRedAmberOrGreenAndAnEmptyClockIsDrawnFull() {
        val arc = ArcProgress(context)
        // An 11-hour maximum with 2 hours left gives amber, and the progress is set to 2 × 3600 =
        // 7200 seconds.
        assertEquals(color(R.color.time_remaining_amber), ClocksDialogFragment.applyClockColor(context, arc, hours(11), hours(2), "Drive", false))
        assertEquals(2 * 3600, arc.progress)
        assertEquals(color(R.color.time_remaining_green), ClocksDialogFragment.applyClockColor(context, arc, hours(11), hours(5), "Drive", false))
        // With no time left the colour is red, yet the progress is the full 11 × 3600 = 39600
        // seconds, so an empty clock is drawn full.
        assertEquals(color(R.color.time_remaining_red), ClocksDialogFragment.applyClockColor(context, arc, hours(11), Duration.ZERO, "Drive", false))
        assertEquals(11 * 3600, arc.progress)
        // By share of the maximum: a quarter left is at or below half, so amber.
        assertEquals(color(R.color.time_remaining_amber), ClocksDialogFragment.applyClockColor(context, arc, hours(8), hours(2), "Cycle", true))
    }

    @Test
    fun aStoppedClockTakesTheStoppedDutyColour() {
        // A state of 0 makes the call return the stopped duty colour even with 5 of 11 hours left,
        // which would otherwise be green.
        val arc = ArcProgress(context).apply { state = 0 }
        assertEquals(color(R.color.duty_status_stopped), ClocksDialogFragment.applyClockColor(context, arc, hours(11), hours(5), "Drive", false))
        assertEquals(color(R.color.time_remaining_material_stopped), arc.textColor)
    }
}
