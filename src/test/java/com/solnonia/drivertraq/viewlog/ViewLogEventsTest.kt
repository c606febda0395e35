package com.solnonia.drivertraq.viewlog

import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.drivertraq.SignedInDriver
import com.solnonia.drivertraq.clearVtLocale
import com.solnonia.drivertraq.ensureDefaultUncaughtExceptionHandler
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hos.util.label
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.DateTimeUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The log page of a day lists that day's duty statuses. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VtApplication::class)
class ViewLogEventsTest {

    companion object {
        @BeforeClass @JvmStatic fun handler() = ensureDefaultUncaughtExceptionHandler()
    }

    private val app: VtApplication = RuntimeEnvironment.getApplication() as VtApplication
    private val driver = SignedInDriver(app)

    @After
    fun clearLocale() = clearVtLocale()

    @Test
    fun theDaysPageListsItsDutyStatusesAndTheOneItBeganIn() {
        driver.manualEvent(Driving, driver.at(-10)) // the day before, ended at 22:00
        driver.manualEvent(OffDuty, driver.at(-2))
        driver.manualEvent(OnDuty, driver.at(8))
        driver.manualEvent(OffDuty, driver.at(16))
        driver.waitUntil { driver.session.rHosAlg.hosList.any { it.eventTime == driver.at(16) } }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ViewLogFragment.newInstance(driver.yesterday)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<ListView>(R.id.viewLogEventsLv)

        val rows = (0 until list.adapter.count).map { i ->
            val row = list.adapter.getView(i, null, list)
            row.findViewById<TextView>(R.id.tv_start_time).text.toString() to row.findViewById<TextView>(R.id.tv_event_type).text.toString()
        }
        fun row(hours: Long, type: REventType) = DateTimeUtil.formatHhMm(driver.at(hours)) to app.getString(type.label)
        val statuses = listOf(OffDuty, OnDuty, Driving).map { app.getString(it.label) }
        assertEquals(listOf(row(-2, OffDuty), row(8, OnDuty), row(16, OffDuty)), rows.filter { it.second in statuses })
    }
}
