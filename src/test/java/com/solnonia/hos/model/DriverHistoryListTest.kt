package com.solnonia.hos.model

import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CoDriverAdded
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test

class DriverHistoryListTest {

    /**
     * All times are UTC in March 2024; day is the day of the month.
     */
    private fun at(day: Int, hour: Int) = DateTime(2024, 3, day, hour, 0, 0, 0, "UTC")

    private fun h(id: Long, type: REventType, time: DateTime, status: RecordStatus = RecordStatus.Active): IDriverHistory =
        DriverHistory.Builder().eventType(type).eventTime(time).build().also {
            it.id = id
            it.recordStatus = status
        }

    /**
     * Kept as fields so the tests can check identity with assertSame, not only equality.
     */
    private val driving = h(3, Driving, at(4, 7))
    private val sleeper = h(8, Sleeper, at(4, 20))
    private lateinit var list: List<IDriverHistory>

    private val daily = (DriverDaily.Builder(logDate = LocalDate("2024-03-04"), homeTerminalTimeZone = TimeZone.UTC).build())

    @Before
    fun setUp() {
        // Sets the default zone to the log's UTC zone, so the day bounds match at() wherever the
        // tests run.
        TimeZone.setDefault("UTC")
        // The records are listed in time order, and the ids give the expected order of every view
        // below.
        list = listOf(
            h(1, OffDuty, at(4, 0)), h(2, OnDuty, at(4, 6)), driving,
            h(4, Remark, at(4, 8)), h(5, CanCycle1, at(4, 9)), h(6, CoDriverAdded, at(4, 10)),
            h(7, EldIdentifier, at(4, 11)), sleeper,
            // a changed (inactive) off duty late in the day, then the next day's first status
            h(9, OffDuty, at(4, 21), RecordStatus.InactiveChanged), h(10, OnDuty, at(5, 6))
        ).setEndTimes().toList()
    }

    @Test
    fun lastActiveDutySkipsInactiveAndRemarks() {
        // Record 9 is later but inactive, and record 10 is on the next day, so sleeper is the last
        // one that counts.
        assertSame(sleeper, list.getLastActiveDuty(daily))
    }

    @Test
    fun viewsForDriverFmcsaAndCcmta() {
        // This is the log day of the 4th in UTC, which leaves record 10 (the 5th) out of every
        // view.
        val start = daily.toStartOfDay()
        val end = daily.toEndOfDay()
        fun ids(l: List<IDriverHistory>) = l.map { it.id }

        // FMCSA: duty statuses (the inactive one too, output files list it), not remarks or cycles
        assertEquals(listOf(1L, 2L, 3L, 8L, 9L), ids(list.getFilteredHistoryForFmcsa(start, end)))
        // CCMTA: the same records and the Canadian cycle, zone and deferral ones
        assertEquals(listOf(1L, 2L, 3L, 5L, 8L, 9L), ids(list.getFilteredHistoryForCcmta(start, end)))
        // Driver view: FMCSA records and internal ones except the ELD identifier
        assertEquals(listOf(1L, 2L, 3L, 6L, 8L, 9L), ids(list.getFilteredHistoryForDriver(start, end)))
        // A window inside the driving period widens to the duty statuses around it
        assertEquals(listOf(3L, 4L), ids(list.getFilteredHistoryForDriver(at(4, 7), at(4, 9), processingUnidentifiedData = true)))
    }

    @Test
    fun violationsInIntervalAreCountedOnce() {
        // Falls inside the day and is shared by all three records below.
        val inDay = RDriverViolation(RDrivingRuleType.SHIFT_DRIVE_HOURS, 11.hours, at(4, 18))
        // Stamped on the 5th, outside the interval.
        val nextDay = RDriverViolation(RDrivingRuleType.CYCLE_DUTY_HOURS, 70.hours, at(5, 8))
        // One calc object is shared, so the same violation is reachable through several records.
        val calc = DriverCalc.Builder(violations = listOf(inDay, nextDay)).build()
        // Record 9 is inactive, so only records 3 and 8 contribute, and both give inDay.
        list.filter { it.id == 3L || it.id == 8L || it.id == 9L }.forEach { it.driverCalc = calc }

        val violations = list.getAllViolations(false, Interval(daily.toStartOfDay(), daily.toEndOfDay()))
        // the shared violation appears once, the inactive record's calc is ignored, the next day's is out
        assertEquals(listOf(inDay), violations)
    }
}
