/*
 * Drives the dialogs that read or change the driver's log under Robolectric, for a signed-in
 * driver. Each test either builds a dialog, fragment or view model directly, or opens the hub's
 * View log on yesterday. It then changes widgets, presses a button and waits until the rules
 * engine's hosList shows the result. Results do not appear at once, so checks come after
 * driver.waitUntil rather than right after a click. The helpers are used in order:
 * yesterdayInTheHub opens the log, and historyChangeDialog opens a new or edit dialog on it.
 * deferralDialog followed by enterDeferral sets up the Canadian deferral dialog.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.drivertraq.SignedInDriver
import com.solnonia.drivertraq.VtAppTest
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursPresenter
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralViewModel
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The dialogs that read or change the driver's log. */
class DriverLogDialogsTest : VtAppTest() {

    /**
     * One signed-in driver per test. The driver.at(hour) times are read back on the hub's
     * yesterday page, so they fall on that day.
     */
    private val driver = SignedInDriver(app)

    @Test
    fun theDailyRecapShowsTheDaysOnDutyHours() {
        // On duty from 08:00 to off duty at 16:00 is 8 hours. Waiting for the 16:00 event means
        // the recap reads a log that already holds both events.
        driver.manualEvent(OnDuty, driver.at(8))
        driver.manualEvent(OffDuty, driver.at(16))
        driver.waitUntil { driver.session.rHosAlg.hosList.any { it.eventTime == driver.at(16) } }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DailyRecapDialog.newInstance(driver.yesterday).show(activity.supportFragmentManager, "recap")
        // show() commits the fragment later, so the tag is polled before the dialog is fetched.
        driver.waitUntil { activity.supportFragmentManager.findFragmentByTag("recap") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("recap") as DailyRecapDialog).requireDialog()

        // The expected value is formatted by DateTimeUtil, so the test follows the app's own
        // duration text.
        assertEquals(DateTimeUtil.format(Duration.standardHours(8)),
            dialog.findViewById<EditText>(R.id.etOnDutyHoursToday).text.toString())
    }

    @Test
    fun aCanadianDeferralIsKeptOnTheDailyAndRecordedAsAnEvent() {
        val today = driver.session.rHosAlg.toLocalDate(DateTime.now())
        val viewModel = CanOffDutyDeferralViewModel(
            app.appComponent.eventFactory, app.appComponent.driverDailyUtil, driver.session,
            app.appComponent.vbusEvents.vbusChangedEvents, app.appComponent.applicationScope
        )
        // An empty observer keeps daily active while setLogDate and update run.
        viewModel.daily.observeForever { }
        viewModel.setLogDate(today)
        viewModel.update(CanOffDutyDeferDay.Day1, Duration.standardHours(1))

        // The deferral is on today's cached daily as soon as update returns. The matching event
        // reaches hosList later, hence the wait that follows.
        assertEquals(CanOffDutyDeferDay.Day1, driver.session.driverDailyCache.getDaily(today).canOffDutyDeferDay)
        // Matches the text Defer in the event type's name, so any deferral event type passes.
        driver.waitUntil { driver.session.rHosAlg.hosList.any { it.eventType.toString().contains("Defer") } }
    }

    @Test
    fun additionalHoursMustFillTheWorkShiftAndAreRecorded() {
        var dismissed = false
        val presenter = AdditionalHoursPresenter(
            object : AdditionalHoursContract.View { override fun dismissDialog() { dismissed = true } },
            app, driver.session, app.appComponent.eldEventActions, app.appComponent.eventFactory,
            app.appComponent.vbusEvents.vbusChangedEvents, app.appComponent.applicationScope
        )
        val start = driver.at(7)
        val end = driver.at(17)
        // Option 2 counts off duty and on duty only; option 1 all four statuses.
        assertTrue(presenter.isValidAdlHours(start, end, Duration.ZERO, Duration.standardHours(4), Duration.standardHours(6), Duration.ZERO, false))
        // The 07:00 to 17:00 shift is 10 hours. 4 off plus 6 on fill it exactly. Adding 1 hour in
        // the first duration slot makes 11, so the check fails.
        assertFalse(presenter.isValidAdlHours(start, end, Duration.standardHours(1), Duration.standardHours(4), Duration.standardHours(6), Duration.ZERO, true))

        // The same valid split is published. The dismiss callback has already run when publish
        // returns, while the event itself arrives later.
        presenter.publishAdlHoursEvent(null, start, end, Duration.ZERO, Duration.standardHours(4), Duration.standardHours(6), Duration.ZERO, false)
        assertTrue(dismissed)
        driver.waitUntil {
            driver.session.rHosAlg.hosList.any {
                // The fourth and fifth durations come back as off duty 4 hours and on duty 6 hours
                // on the CanAdlHoursOption2 event.
                it.eventType == CanAdlHoursOption2 && it.canAdlHoursOnDuty == Duration.standardHours(6) && it.canAdlHoursOffDuty == Duration.standardHours(4)
            }
        }
    }

    @Test
    fun thePersonalConveyanceWarningClosedByYesHasItsResultSet() {
        val warning = Robolectric.buildActivity(PersonalConveyanceWarningActivityDialog::class.java).setup().get()
        warning.findViewById<View>(R.id.vtDialogPositiveBtn).performClick()
        // Both values go into one list, so a failure shows whether the screen finished and which
        // result it set.
        assertEquals(listOf<Any>(true, Activity.RESULT_OK), listOf<Any>(warning.isFinishing, shadowOf(warning).resultCode))
    }

    @Test
    fun theMissingLocationScreenClosedByCancelHasItsResultSet() {
        val screen = Robolectric.buildActivity(EventMissingLocationActivity::class.java).setup().get()
        // The screen shows its AlertDialog after setup, so the test waits for it before pressing
        // Cancel. Even the negative button ends with RESULT_OK.
        driver.waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        driver.waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    /**
     * Read fresh on each call, because the engine's current event changes as events are added.
     */
    private fun current() = driver.session.rHosAlg.currentDutyStatusEvent

    /**
     * Only Active records are matched, so records in other statuses at the same time and type,
     * such as an edit may leave, are ignored.
     */
    private fun activeAt(time: DateTime, type: REventType): IDriverHistory? = driver.session.rHosAlg.hosList.firstOrNull {
        it.recordStatus == RecordStatus.Active && it.eventTime == time && it.eventType == type
    }

    /** The hub's View log, showing yesterday. */
    private fun yesterdayInTheHub(): MainActivityDrawer {
        val hub = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        hub.open(MainActivityDrawer.Item.VIEW_LOG)
        // The View log page is ready once its New event button exists. Only then does the left
        // arrow move it back one day.
        driver.waitUntil { hub.findViewById<View?>(R.id.viewLogNewEventBtn) != null }
        hub.findViewById<View>(R.id.viewLogLeftArrowIB).performClick()
        return hub
    }

    /** The history-change dialog from the log's New event button, or from Edit on [history]'s row. */
    private fun historyChangeDialog(hub: MainActivityDrawer, history: IDriverHistory? = null): AlertDialog {
        if (history == null) {
            hub.findViewById<View>(R.id.viewLogNewEventBtn).performClick()
        } else {
            // Edit acts on the selected row, so the row is found by id in the adapter and clicked
            // first. first throws if the event is not listed on that day.
            val list = hub.findViewById<ListView>(R.id.viewLogEventsLv)
            val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as IDriverHistory).id == history.id }
            list.performItemClick(list.adapter.getView(row, null, list), row, 0)
            hub.findViewById<View>(R.id.viewLogEditBtn).performClick()
        }
        // Both paths end with the newest shown AlertDialog, which is taken to be the
        // history-change dialog.
        driver.waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** On duty yesterday from 05:00, in yard moves from 06:00. */
    private fun inYardMoves() {
        driver.manualEvent(OnDuty, driver.at(5))
        // Yard moves is created through the event factory rather than as a manual event. The wait
        // makes sure the engine is in yard moves before any dialog opens.
        runBlocking { app.appComponent.eventFactory.createDriverYardMovesEvent(driver.session, null, driver.at(6), "") }
        driver.waitUntil { current().isYardMoves }
    }

    @Test
    fun editingOnlyTheNoteKeepsTheRecordsLocation() {
        // Created with a location name and coordinates. Changing only the note must carry all
        // three over to the Active record at 11:00.
        val rawlins = runBlocking {
            app.appComponent.eventFactory.createDriverManualEvent(
                userSession = driver.session, vbusData = null, driverEdited = true, eventType = OffDuty,
                latitude = 41.79, longitude = -107.24, location = "Rawlins, WY", note = "", note2 = emptyList(),
                odometerSource = OdometerSource.Manual, eventTime = driver.at(11)
            )
        }!!
        val dialog = historyChangeDialog(yesterdayInTheHub(), rawlins)
        dialog.findViewById<EditText>(R.id.historyChangeNoteEt)!!.setText("Fuel")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The wait keys on the new note, because the edited record replaces the 11:00 one only
        // after the save is processed.
        driver.waitUntil { activeAt(driver.at(11), OffDuty)?.note == "Fuel" }
        val edited = activeAt(driver.at(11), OffDuty)!!
        assertEquals(listOf<Any>("Rawlins, WY", 41.79, -107.24), listOf<Any>(edited.location, edited.latitude, edited.longitude))
    }

    @Test
    fun theOdometerIsTypedAndShownInTheDriversUnit() {
        driver.manualEvent(OnDuty, driver.at(5))
        val hub = yesterdayInTheHub()
        var dialog = historyChangeDialog(hub) // off duty at noon
        dialog.findViewById<EditText>(R.id.historyChangeOdometerEt)!!.setText("152340")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        driver.waitUntil { activeAt(driver.at(12), OffDuty) != null }
        val stored = activeAt(driver.at(12), OffDuty)!!
        assertEquals(152340 * HosGlobals.MILES_TO_KM, stored.odometerKm, 0.01)

        dialog = historyChangeDialog(hub, stored)
        assertEquals(152340.0, dialog.findViewById<EditText>(R.id.historyChangeOdometerEt)!!.text.toString().toDouble(), 0.01)
    }

    @Test
    fun theYardMovesBoxStartsUntickedSoSavingLeavesYardMovesOn() {
        inYardMoves()
        val dialog = historyChangeDialog(yesterdayInTheHub())
        val box = dialog.findViewById<CheckBox>(R.id.historyChangeYmCb)!!
        assertEquals(listOf<Any>(false, "Clear yard moves"), listOf<Any>(box.isChecked, box.text.toString()))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick() // on duty, the default during yard moves
        driver.waitUntil { activeAt(driver.at(12), OnDuty) != null }
        assertTrue(driver.session.rHosAlg.hosList.none { it.eventType == ClearYM })
    }

    @Test
    fun onDutySavedWithClearYardMovesIsOutOfYardMoves() {
        inYardMoves()
        val dialog = historyChangeDialog(yesterdayInTheHub())
        dialog.findViewById<CheckBox>(R.id.historyChangeYmCb)!!.isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick() // on duty
        driver.waitUntil { activeAt(driver.at(12), OnDuty) != null && activeAt(driver.at(12), ClearYM) != null }
        assertFalse(current().isYardMoves)
    }

    @Test
    fun sleeperSavedWithClearYardMovesIsTheCurrentStatus() {
        inYardMoves()
        val dialog = historyChangeDialog(yesterdayInTheHub())
        dialog.findViewById<Spinner>(R.id.historyChangeEventTypeSp)!!.setSelection(1) // sleeper
        dialog.findViewById<CheckBox>(R.id.historyChangeYmCb)!!.isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        driver.waitUntil { activeAt(driver.at(12), Sleeper) != null && activeAt(driver.at(12), ClearYM) != null }
        assertEquals(listOf<Any>(Sleeper, false), listOf<Any>(current().eventType, current().isYardMoves))
    }

    /** Today's deferral dialog for a Canadian driver on duty since last evening, who may defer up to 120 minutes. */
    private fun deferralDialog(): AlertDialog {
        // The southern Canadian zone switches the engine to RHosAlgCan. The wait checks both that
        // switch and the 20:00 on-duty event before the dialog opens.
        driver.session.userPrefs.operatingZone = CanSouthZone
        driver.manualEvent(OnDuty, driver.at(20))
        driver.waitUntil { driver.session.rHosAlg is RHosAlgCan && current().eventType == OnDuty }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        CanOffDutyDeferralDialog.newInstance(driver.session.rHosAlg.toLocalDate(DateTime.now())).show(activity.supportFragmentManager, "defer")
        driver.waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Picks "enter time" in [dialog]'s spinner and confirms [minutes] in the text input. */
    private fun enterDeferral(dialog: AlertDialog, minutes: String) {
        val spinner = dialog.findViewById<Spinner>(R.id.offDutyDeferralSpinner)!!
        // The last spinner entry is enter time, which opens a second AlertDialog. The test treats
        // it as open once the latest dialog is no longer the deferral dialog.
        spinner.setSelection(spinner.count - 1)
        driver.waitUntil { ShadowDialog.getLatestDialog() != dialog }
        val input = ShadowDialog.getLatestDialog() as AlertDialog
        (input.findViewById<ViewGroup>(R.id.custom)!!.getChildAt(0) as EditText).setText(minutes)
        // Takes the EditText as the first child of the custom frame, so this follows how the input
        // dialog lays out its view.
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waiting for the input to close lets the spinner react to the entry before the caller
        // reads it.
        driver.waitUntil { !input.isShowing }
    }

    @Test
    fun aPresetChosenAfterACustomDeferralIsTheOneSaved() {
        // After a custom 45 minutes, picking the 60m preset must replace it. Idling lets the
        // selection listener run before Save, and the last deferred event must then hold 60
        // minutes, not 45.
        val dialog = deferralDialog()
        enterDeferral(dialog, "45")
        val spinner = dialog.findViewById<Spinner>(R.id.offDutyDeferralSpinner)!!
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == "60m" })
        shadowOf(Looper.getMainLooper()).idle()
        dialog.findViewById<View>(R.id.saveDeferralBtn)!!.performClick()
        driver.waitUntil { driver.session.rHosAlg.hosList.any { it.canOffDutyTimeDeferred > Duration.ZERO } }
        assertEquals(Duration.standardMinutes(60), driver.session.rHosAlg.hosList.last { it.canOffDutyTimeDeferred > Duration.ZERO }.canOffDutyTimeDeferred)
    }

    @Test
    fun anEmptyCustomDeferralReturnsTheSpinnerToTheFirstPreset() {
        // An empty entry is not kept as a custom value. The spinner goes back to its first item,
        // 0m.
        val dialog = deferralDialog()
        enterDeferral(dialog, "")
        assertEquals("0m", dialog.findViewById<Spinner>(R.id.offDutyDeferralSpinner)!!.selectedItem)
    }
}
