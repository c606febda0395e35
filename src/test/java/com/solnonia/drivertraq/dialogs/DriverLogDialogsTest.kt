package com.solnonia.drivertraq.dialogs

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.drivertraq.SignedInDriver
import com.solnonia.drivertraq.VtAppTest
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursPresenter
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralViewModel
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The dialogs that read or change the driver's log. */
class DriverLogDialogsTest : VtAppTest() {

    private val driver = SignedInDriver(app)

    @Test
    fun theDailyRecapShowsTheDaysOnDutyHours() {
        driver.manualEvent(OnDuty, driver.at(8))
        driver.manualEvent(OffDuty, driver.at(16))
        driver.waitUntil { driver.session.rHosAlg.hosList.any { it.eventTime == driver.at(16) } }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DailyRecapDialog.newInstance(driver.yesterday).show(activity.supportFragmentManager, "recap")
        driver.waitUntil { activity.supportFragmentManager.findFragmentByTag("recap") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("recap") as DailyRecapDialog).requireDialog()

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
        viewModel.daily.observeForever { }
        viewModel.setLogDate(today)
        viewModel.update(CanOffDutyDeferDay.Day1, Duration.standardHours(1))

        assertEquals(CanOffDutyDeferDay.Day1, driver.session.driverDailyCache.getDaily(today).canOffDutyDeferDay)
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
        assertFalse(presenter.isValidAdlHours(start, end, Duration.standardHours(1), Duration.standardHours(4), Duration.standardHours(6), Duration.ZERO, true))

        presenter.publishAdlHoursEvent(null, start, end, Duration.ZERO, Duration.standardHours(4), Duration.standardHours(6), Duration.ZERO, false)
        assertTrue(dismissed)
        driver.waitUntil {
            driver.session.rHosAlg.hosList.any {
                it.eventType == CanAdlHoursOption2 && it.canAdlHoursOnDuty == Duration.standardHours(6) && it.canAdlHoursOffDuty == Duration.standardHours(4)
            }
        }
    }
}
