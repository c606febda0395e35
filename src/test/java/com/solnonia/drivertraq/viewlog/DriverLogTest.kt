package com.solnonia.drivertraq.viewlog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Spinner
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.drivertraq.SignedInDriver
import com.solnonia.drivertraq.VtAppTest
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RecordStatus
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

/** A day of the driver's log: its grid, its page of events and the edits made on it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DriverLogTest : VtAppTest() {

    private val driver = SignedInDriver(app)

    private fun activeStatusAt(time: DateTime): IDriverHistory? = driver.session.rHosAlg.hosList.firstOrNull {
        it.recordStatus == RecordStatus.Active && it.eventTime == time && (it.eventType == OffDuty || it.eventType == OnDuty || it.eventType == Driving)
    }

    @Test
    fun anOffDutySpanInsertedOnTheDaysGridIsStoredWhileOneOverAutoDrivingIsRefused() {
        driver.manualEvent(OnDuty, driver.at(5))
        runBlocking { app.appComponent.eventFactory.createAutoDrivingEvent(driver.session, null, driver.at(10)) }
        driver.waitUntil { activeStatusAt(driver.at(10)) != null }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ViewLogFragment.newInstance(driver.yesterday)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val grid = view.findViewById<GridView>(R.id.viewLogGridView)
        assertEquals(driver.yesterday, fragment.logDate)

        // Over the automatically recorded driving: the app's own check refuses it.
        view.findViewById<View>(R.id.viewLogAddBtn).performClick()
        view.findViewById<Spinner>(R.id.viewLogEventTypeSp).setSelection(0) // off duty
        grid.setEditingHandles(true, driver.at(9), driver.at(11), true)
        view.findViewById<View>(R.id.viewLogSaveBtn).performClick()
        assertEquals(app.getString(R.string.view_log_error_overlaps_auto_driving),
            view.findViewById<TextView>(R.id.viewLogEditErrorTv).text.toString())

        // Inside the on-duty morning: stored, with on duty resuming after it.
        grid.setEditingHandles(true, driver.at(6), driver.at(8), true)
        view.findViewById<View>(R.id.viewLogSaveBtn).performClick()
        driver.waitUntil { activeStatusAt(driver.at(6))?.eventType == OffDuty && activeStatusAt(driver.at(8))?.eventType == OnDuty }
        assertNull(activeStatusAt(driver.at(9)))
        assertEquals(View.GONE, view.findViewById<View>(R.id.viewLogEditLL).visibility)
    }

    @Test
    fun theGridDrawsEachDutyStatusOnItsRowBetweenItsTimes() {
        driver.manualEvent(OnDuty, driver.at(8))
        driver.manualEvent(OffDuty, driver.at(16))
        driver.waitUntil { activeStatusAt(driver.at(16)) != null }

        val grid = GridView(app)
        grid.set(driver.session, driver.yesterday).autoAdjustStrokeAndTextSizes(false).omitEventNumbersAtBottom()
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1000, 300)
        val bitmap = Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888)
        grid.draw(Canvas(bitmap))

        fun field(name: String) = GridView::class.java.getDeclaredField(name).apply { isAccessible = true }.getFloat(grid)
        val left = field("chartLeft"); val width = field("chartWidth"); val top = field("chartTop"); val height = field("chartHeight")
        fun x(hours: Double) = (left + width * hours / 24).toInt()
        val offRow = (top + height * 0.125f).toInt()
        val onRow = (top + height * 0.875f).toInt()
        val line = AppUtils.getAttrColor(app, R.attr.colorGridHosLine)

        // Off duty until 08:00 and after 16:00, on duty between.
        assertEquals(line, bitmap.getPixel(x(4.0), offRow))
        assertEquals(line, bitmap.getPixel(x(12.0), onRow))
        assertEquals(line, bitmap.getPixel(x(20.0), offRow))
        assertTrue(bitmap.getPixel(x(12.0), offRow) != line)
        assertTrue(bitmap.getPixel(x(4.0), onRow) != line)
    }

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
