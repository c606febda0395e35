/*
 * Opens the roadside inspection screen for a driver signed in by `ReviewFixture` with yesterday's
 * events, and counts its table rows. The operating zone decides which fragment appears. One test
 * covers the USA zone and one covers Canada's south zone. `open` follows the app's own path: the
 * start screen's button launches the inspection activity with the intent it produced, and the left
 * arrow steps from today back to the stored day. Row counts subtract the header rows, so each
 * expected number is the number of log entries shown.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.view.View
import android.widget.ImageButton
import android.widget.TableLayout
import android.widget.TextView
import com.solnonia.drivertraq.logreview.ReviewFixture
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.ZoneCanSouth
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = VtApplication::class)
class RoadsideInspectionTest {

    /** The table's rows below its three header rows. */
    private fun rows(table: TableLayout) = table.childCount - 3

    /** Opens the inspection screen (on today) from the hub's start screen and steps back to the stored day. */
    private fun open(): RoadsideInspectionScreenFragment {
        val start = ReviewFixture.openStartScreen()
        start.findViewById<View>(R.id.riStartBtn).performClick()
        // Built from the intent the start button launched, so any extras it carries reach the
        // activity.
        val activity = Robolectric.buildActivity(RoadsideInspectionActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        // Pressing start turns on roadside inspection mode in the device preferences.
        assertTrue((activity.application as VtApplication).appComponent.devicePrefs.isRoadsideInspectionMode)
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as RoadsideInspectionScreenFragment
        // One step left moves from today to yesterday, the day `ReviewFixture` stores events on.
        fragment.requireView().findViewById<ImageButton>(R.id.viewLogLeftArrowIB).performClick()
        return fragment
    }

    @Test
    fun usaScreenShowsTheStoredDay() {
        // `USAZone` selects the USA fragment; the events fall at hours 6, 7 and 10 with sequence
        // numbers 1 to 3.
        ReviewFixture.signIn(
            USAZone,
            listOf(ReviewFixture.event(OnDuty, 6, 1), ReviewFixture.event(Driving, 7, 2), ReviewFixture.event(OffDuty, 10, 3))
        )
        val fragment = open()
        val view = fragment.requireView()

        assertTrue(fragment is UsaRoadsideInspectionFragment)
        assertEquals(ReviewFixture.USERNAME, view.findViewById<TextView>(R.id.driverIdTv).text.toString())
        // The off-duty status the day begins in (at midnight), then the three stored events.
        assertEquals(4, rows(view.findViewById(R.id.riStatusTable)))
        // The duty-status grid is part of the USA screen and must be visible.
        assertTrue(view.findViewById<com.solnonia.drivertraq.grid.GridView>(R.id.statusGrid).isShown)
    }

    @Test
    fun canadianScreenShowsCycleZoneAndDeferralRows() {
        ReviewFixture.signIn(
            CanSouthZone,
            listOf(
                ReviewFixture.event(CanCycle1, 5, 1), ReviewFixture.event(ZoneCanSouth, 5, 2),
                ReviewFixture.event(OnDuty, 6, 3), ReviewFixture.event(CanOffDutyDeferDay1, 9, 4),
                ReviewFixture.event(OffDuty, 10, 5)
            )
        )
        val view = open().requireView()

        val cycleTable = view.findViewById<TableLayout>(R.id.riCycleTable)
        // Three rows, one each for the cycle, zone and deferral events.
        assertEquals(3, rows(cycleTable))
        // Child 3 is the first row after the headers; it holds CanCycle1, the earliest event (hour
        // 5, sequence 1).
        val firstRow = cycleTable.getChildAt(3)
        assertEquals(
            RuntimeEnvironment.getApplication().getString(CanCycle1.getLabel()),
            firstRow.findViewById<TextView>(R.id.lrLogEventType).text.toString()
        )
        // The midnight off-duty status, on duty and off duty.
        assertEquals(3, rows(view.findViewById(R.id.riStatusTable)))
    }
}
