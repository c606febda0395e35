package com.solnonia.vtlib.provider.helper

import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.model.impl.DriverCalc
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A calculation's clocks and violations, with their times and durations, come back as stored.
 */
@RunWith(RobolectricTestRunner::class)
class DriverCalcDbHelperTest {
    @Test
    fun clocksAndViolationsRoundTrip() {
        val helper = DriverCalcDbHelper(RuntimeEnvironment.getApplication())
        val rule = RDrivingRuleType.values().first()
        val violation = RDriverViolation(rule, Duration.standardHours(11L), DateTime(5_000_000L))
        val clock = RClock(rule, DateTime(4_000_000L), Duration.standardHours(11L), Duration.standardMinutes(30L), violation = violation)
        val calc = DriverCalc.Builder(userServerId = 9, driverHistoryId = 3, operatingZone = CanSouthZone,
            shiftResetTs = DateTime(1_000L), clocks = listOf(clock), violations = listOf(violation)).build()
        helper.insert(calc)

        val read = helper[calc.id]!!
        assertEquals(CanSouthZone, read.operatingZone)
        assertEquals(DateTime(1_000L), read.shiftResetTs)
        assertEquals(clock.left, read.clocks.single().left)
        assertEquals(clock.instant, read.clocks.single().instant)
        assertEquals(violation.timestamp, read.violations.single().timestamp)
        assertEquals(violation.limit, read.clocks.single().violation!!.limit)
    }
}
