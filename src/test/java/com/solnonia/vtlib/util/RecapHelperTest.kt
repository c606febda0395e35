/*
 * Checks RecapHelper's hour totals and its cycle-reset search on a RHosAlgUsa built over a fixed
 * UTC log. alg() builds the log from an off-duty start on June 1 and three work days, June 3 to 5.
 * Its optional reset time is stored on the first event's DriverCalc. setEndTimes fills in the
 * event end times before the events go to the algorithm.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

/**
 * Recap figures over a US 70-hour/8-day log: three work days of 6 h on duty and 3.5 h driving.
 */
class RecapHelperTest {

    /**
     * Every time is in June 2024 at UTC, so a day number and a clock time are all the tests need.
     */
    private fun at(day: Int, hour: Int, minute: Int = 0) = DateTime(2024, 6, day, hour, minute, 0, 0, "UTC")

    /**
     * The id is set after building, and the DriverCalc carries the only reset timestamp the tests
     * use.
     */
    private fun h(id: Long, type: REventType, time: DateTime, cycleResetTs: DateTime? = null): IDriverHistory =
        DriverHistory.Builder().eventType(type).eventTime(time).build().also {
            it.id = id
            it.driverCalc = DriverCalc.Builder(cycleResetTs = cycleResetTs).build()
        }

    /**
     * Sets the default time zone to UTC before each test, matching the UTC times from at().
     */
    @Before
    fun utc() = TimeZone.setDefault("UTC")

    private fun alg(resetAt: DateTime? = null): RHosAlgUsa<IDriverHistory> {
        var id = 0L
        val log = listOf(h(id++, OffDuty, at(1, 0), cycleResetTs = resetAt)) + (3..5).flatMap { d ->
            listOf(h(id++, OnDuty, at(d, 6)), h(id++, Driving, at(d, 12)), h(id++, OffDuty, at(d, 15, 30)))
        }
        // The current time is midnight on June 6, after the last off-duty event at 15:30 on June
        // 5.
        return RHosAlgUsa(log.setEndTimes().toList(), RCargo.PROPERTY, RCycle.US70hr8days, emptySet(), emptySet(), USAZone, TimeZone.UTC, currentTime = at(6, 0))
    }

    @Test
    fun hoursWorkedInARangeAndInTheCycle() {
        val alg = alg()
        // Midnight June 3 to midnight June 5 covers two work days. Each day has 6 h on duty
        // (06:00–12:00) plus 3.5 h driving (12:00–15:30), so 2 × 9.5 h = 19 h.
        assertEquals(19.hours, RecapHelper.getTotalHoursWorkedByRange(alg, at(3, 0), at(5, 0)))
        // By 16:00 on June 5 all three work days are finished, so 3 × 9.5 h = 28.5 h.
        assertEquals(28.hours + 30.minutes, RecapHelper.getTotalHoursWorkedTilThisInstant(alg, at(5, 16)))
    }

    @Test
    fun aCycleResetInsideTheRangeIsFound() {
        assertEquals(at(2, 10), RecapHelper.checkForCycleReset(alg(resetAt = at(2, 10)), at(1, 0), at(6, 0)))
        // A range that starts on June 3 leaves out the 10:00 June 2 reset, so nothing is found.
        assertNull(RecapHelper.checkForCycleReset(alg(resetAt = at(2, 10)), at(3, 0), at(6, 0)))
        assertNull(RecapHelper.checkForCycleReset(alg(), at(1, 0), at(6, 0)))
    }
}
