/*
 * Exercises the day-log screen under Robolectric with native graphics. Each test first records
 * duty changes through a SignedInDriver and waits until they appear in the session's rules
 * history. It then drives the log fragment, the hub or a bare GridView, and checks the stored
 * history, the error text, drawn pixels or list rows. activeStatusAt is the shared probe for the
 * history, and yesterdaysLog hosts the fragment for the helper's previous day in a plain activity.
 */
package com.solnonia.drivertraq.viewlog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.drivertraq.SignedInDriver
import com.solnonia.drivertraq.VtAppTest
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.REventType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** A day of the driver's log: its grid, its page of events and the edits made on it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DriverLogTest : VtAppTest() {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own
     * SignedInDriver.
     */
    private val driver = SignedInDriver(app)

    /**
     * Only active records of the four duty-status types match; inactive records, ClearYM and
     * personal conveyance at the same time are skipped, and the first match in hosList wins. It
     * returns null when nothing matches that exact time, which the tests use both to wait for a
     * write and to prove a time holds no status.
     */
    private fun activeStatusAt(time: DateTime): IDriverHistory? = driver.session.rHosAlg.hosList.firstOrNull {
        it.recordStatus == RecordStatus.Active && it.eventTime == time && (it.eventType == OffDuty || it.eventType == OnDuty || it.eventType == Driving || it.eventType == Sleeper)
    }

    private fun yesterdaysLog(): ViewLogFragment {
        // setup() takes the activity through create, start and resume, so a fragment can be
        // committed straight into its content view.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ViewLogFragment.newInstance(driver.yesterday)
        // commitNow adds the fragment synchronously, so requireView works as soon as this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun anOffDutySpanInsertedOnTheDaysGridIsStoredWhileOneOverAutoDrivingIsRefused() {
        // On duty from at(5), then automatic driving at at(10); the wait below makes sure both are
        // in the history before the screen reads it.
        driver.manualEvent(OnDuty, driver.at(5))
        runBlocking { app.appComponent.eventFactory.createAutoDrivingEvent(driver.session, null, driver.at(10)) }
        driver.waitUntil { activeStatusAt(driver.at(10)) != null }

        val fragment = yesterdaysLog()
        val view = fragment.requireView()
        val grid = view.findViewById<GridView>(R.id.viewLogGridView)
        // The fragment must show the same day that was passed to newInstance.
        assertEquals(driver.yesterday, fragment.logDate)

        // Over the automatically recorded driving: the app's own check refuses it.
        view.findViewById<View>(R.id.viewLogAddBtn).performClick()
        view.findViewById<Spinner>(R.id.viewLogEventTypeSp).setSelection(0) // off duty
        // The span from 9 to 11 covers the automatic driving at 10, so this save has to be
        // refused.
        grid.setEditingHandles(true, driver.at(9), driver.at(11), true)
        view.findViewById<View>(R.id.viewLogSaveBtn).performClick()
        // The refusal leaves the editor open with this message, and the next attempt reuses the
        // same editor.
        assertEquals(app.getString(R.string.view_log_error_overlaps_auto_driving),
            view.findViewById<TextView>(R.id.viewLogEditErrorTv).text.toString())

        // Inside the on-duty morning: stored, with on duty resuming after it.
        grid.setEditingHandles(true, driver.at(6), driver.at(8), true)
        view.findViewById<View>(R.id.viewLogSaveBtn).performClick()
        // A 6 to 8 off-duty span inside on duty yields two records: off duty at 6 and on duty
        // resuming at 8.
        driver.waitUntil { activeStatusAt(driver.at(6))?.eventType == OffDuty && activeStatusAt(driver.at(8))?.eventType == OnDuty }
        // No status at 9 shows that nothing from the refused 9 to 11 span was written.
        assertNull(activeStatusAt(driver.at(9)))
        // A successful save hides the editing panel.
        assertEquals(View.GONE, view.findViewById<View>(R.id.viewLogEditLL).visibility)
    }

    @Test
    fun offDutyInsertedFromTheStartOfAnOffDutyRecordLeavesOneContinuousRecord() {
        driver.manualEvent(OnDuty, driver.at(5))
        // The original record is kept so its id can be compared once the edit has replaced it.
        val original = driver.manualEvent(OffDuty, driver.at(19))!!
        driver.waitUntil { activeStatusAt(driver.at(19)) != null }
        val view = yesterdaysLog().requireView()
        view.findViewById<View>(R.id.viewLogAddBtn).performClick()
        view.findViewById<Spinner>(R.id.viewLogEventTypeSp).setSelection(0) // off duty
        // The span runs from the existing off-duty start at 19 to 23:45 on the same day.
        view.findViewById<GridView>(R.id.viewLogGridView).setEditingHandles(true, driver.at(19), driver.at(23).plusMinutes(45), true)
        view.findViewById<View>(R.id.viewLogSaveBtn).performClick()
        // Waits until the active status at 19 is a different record from the original, meaning the
        // edit has been stored.
        driver.waitUntil { activeStatusAt(driver.at(19)).let { it != null && it.id != original.id } }
        // Exactly one active off-duty record at or after 19, starting at 19. The new span merges
        // with the existing one instead of adding a second start at 23:45 or a duplicate at 19.
        assertEquals(listOf(driver.at(19)), driver.session.rHosAlg.hosList.filter {
            it.recordStatus == RecordStatus.Active && it.eventType == OffDuty && it.eventTime >= driver.at(19) }.map { it.eventTime })
    }

    /** From the hub's log: a new event through the history-change dialog, then that row changed through it. */
    @Test
    fun aDriverAddsAnEventAndChangesItThroughTheHistoryChangeDialog() {
        // Yard moves must be the current duty status before the dialog opens, because the dialog's
        // default type depends on it.
        driver.manualEvent(OnDuty, driver.at(5))
        runBlocking { app.appComponent.eventFactory.createDriverYardMovesEvent(driver.session, null, driver.at(6), "") }
        driver.waitUntil { driver.session.rHosAlg.currentDutyStatusEvent.isYardMoves }
        // The hub is opened on the VIEW_LOG item, and the test waits until that screen's new-event
        // button exists.
        val hub = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        hub.open(MainActivityDrawer.Item.VIEW_LOG)
        driver.waitUntil { hub.findViewById<View?>(R.id.viewLogNewEventBtn) != null }
        // The arrow is pressed before any dialog is opened, so the events added below go to the
        // day it then shows.
        hub.findViewById<View>(R.id.viewLogLeftArrowIB).performClick()
        // Each button press opens a new dialog, so this helper waits for the latest AlertDialog to
        // be showing and returns it.
        fun dialog(): AlertDialog {
            driver.waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            return ShadowDialog.getLatestDialog() as AlertDialog
        }

        // At noon of the day shown; during yard moves on duty is the default, and yard moves are cleared when the box is ticked.
        hub.findViewById<View>(R.id.viewLogNewEventBtn).performClick()
        var dialog = dialog()
        // selectedItem is compared with an REventType, so the spinner's adapter holds event types.
        assertEquals(OnDuty, dialog.findViewById<Spinner>(R.id.historyChangeEventTypeSp)!!.selectedItem)
        dialog.findViewById<CheckBox>(R.id.historyChangeYmCb)!!.isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The tick must produce both an on-duty record at 12 and an active ClearYM at the same
        // time.
        driver.waitUntil { activeStatusAt(driver.at(12))?.eventType == OnDuty &&
            driver.session.rHosAlg.hosList.any { it.eventType == ClearYM && it.eventTime == driver.at(12) && it.recordStatus == RecordStatus.Active } }

        // The new row, selected and edited, becomes sleeper.
        val list = hub.findViewById<ListView>(R.id.viewLogEventsLv)
        // Finds the adapter position of the new on-duty row at 12; first throws if there is no
        // such row.
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as IDriverHistory).let { h -> h.eventTime == driver.at(12) && h.eventType == OnDuty } }
        // Clicking the row with a freshly built view selects it, so the edit button acts on that
        // event.
        list.performItemClick(list.adapter.getView(row, null, list), row, 0)
        hub.findViewById<View>(R.id.viewLogEditBtn).performClick()
        dialog = dialog()
        dialog.findViewById<Spinner>(R.id.historyChangeEventTypeSp)!!.setSelection(1) // sleeper
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        driver.waitUntil { activeStatusAt(driver.at(12))?.eventType == Sleeper }

        // A new event with personal conveyance ticked records it with the driver's note as its note.
        hub.findViewById<View>(R.id.viewLogNewEventBtn).performClick()
        dialog = dialog()
        dialog.findViewById<EditText>(R.id.historyChangeNoteEt)!!.setText("Home")
        dialog.findViewById<CheckBox>(R.id.historyChangePcCb)!!.isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The personal conveyance record carries the typed note and an empty location.
        driver.waitUntil { driver.session.rHosAlg.hosList.any { it.eventType == PersonalConveyance && it.note == "Home" && it.location.isEmpty() } }
    }

    @Test
    fun theGridDrawsEachDutyStatusOnItsRowBetweenItsTimes() {
        driver.manualEvent(OnDuty, driver.at(8))
        driver.manualEvent(OffDuty, driver.at(16))
        driver.waitUntil { activeStatusAt(driver.at(16)) != null }

        // The grid is built on its own with the application context, outside any fragment.
        val grid = GridView(app)
        grid.set(driver.session, driver.yesterday).autoAdjustStrokeAndTextSizes(false).omitEventNumbersAtBottom()
        // Measuring and laying out at exactly 1000 by 300 computes the chart fields before drawing
        // into a bitmap of the same size.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1000, 300)
        val bitmap = Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888)
        grid.draw(Canvas(bitmap))

        // Reads private Float fields by reflection, so the test depends on these exact field names
        // and types.
        fun field(name: String) = GridView::class.java.getDeclaredField(name).apply { isAccessible = true }.getFloat(grid)
        val left = field("chartLeft"); val width = field("chartWidth"); val top = field("chartTop"); val height = field("chartHeight")
        // Maps an hour of the day to a pixel column. For example, with left 50 and width 900,
        // x(12.0) is 50 + 900 * 12 / 24 = 500.
        fun x(hours: Double) = (left + width * hours / 24).toInt()
        // These are the middles of the first and the last quarter of the chart's height.
        val offRow = (top + height * 0.125f).toInt()
        val onRow = (top + height * 0.875f).toInt()
        // Pixels are compared exactly with this theme colour, so only unblended line pixels match.
        val line = AppUtils.getAttrColor(app, R.attr.colorGridHosLine)

        // Off duty until 08:00 and after 16:00, on duty between.
        assertEquals(line, bitmap.getPixel(x(4.0), offRow))
        assertEquals(line, bitmap.getPixel(x(12.0), onRow))
        assertEquals(line, bitmap.getPixel(x(20.0), offRow))
        // The negative checks show that the line at each hour lies on one row only.
        assertTrue(bitmap.getPixel(x(12.0), offRow) != line)
        assertTrue(bitmap.getPixel(x(4.0), onRow) != line)
    }

    @Test
    fun theDaysPageListsItsDutyStatusesAndTheOneItBeganIn() {
        driver.manualEvent(Driving, driver.at(-10)) // the day before, ended at 22:00
        // Off duty from 22:00 the day before means the shown day begins in off duty.
        driver.manualEvent(OffDuty, driver.at(-2))
        driver.manualEvent(OnDuty, driver.at(8))
        driver.manualEvent(OffDuty, driver.at(16))
        driver.waitUntil { driver.session.rHosAlg.hosList.any { it.eventTime == driver.at(16) } }

        val list = yesterdaysLog().requireView().findViewById<ListView>(R.id.viewLogEventsLv)

        // Builds every row view and pairs its start-time text with its event-type text.
        val rows = (0 until list.adapter.count).map { i ->
            val row = list.adapter.getView(i, null, list)
            row.findViewById<TextView>(R.id.tv_start_time).text.toString() to row.findViewById<TextView>(R.id.tv_event_type).text.toString()
        }
        // Expected rows use the same time formatting and type labels as the screen.
        fun row(hours: Long, type: REventType) = DateTimeUtil.formatHhMm(driver.at(hours)) to app.getString(type.label)
        val statuses = listOf(OffDuty, OnDuty, Driving).map { app.getString(it.label) }
        // Only the three status labels are kept. The carried-in off duty is listed with its own
        // 22:00 start, and the driving that ended before the day is absent.
        assertEquals(listOf(row(-2, OffDuty), row(8, OnDuty), row(16, OffDuty)), rows.filter { it.second in statuses })
    }
}
