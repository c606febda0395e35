package com.solnonia.hosrules

import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.algorithm.RHosAlgMex
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.CanOffDutyDeferDay2
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.rules.canada.can12Part1DailyDriveHours
import com.solnonia.hosrules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hosrules.rules.canada.can13Part2ShiftDutyHours
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHours
import com.solnonia.hosrules.rules.canada.can16PartfDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can26Cycle1DutyHours
import com.solnonia.hosrules.rules.canada.can27PartACycle2DutyHours
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.rules.usa.usaCycleDutyHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursOptimistic
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RHosAlgTest {

    /**
     * All times are UTC in June 2024; day is the day of the month.
     */
    private fun at(day: Int, hour: Int, minute: Int = 0) = DateTime(2024, 6, day, hour, minute, 0, 0, "UTC")

    /** A log starting with a long rest on June 1; each event lasts until the next one. */
    private fun log(vararg events: Pair<DateTime, REventType>, deferred: Duration = Duration.ZERO) =
        (listOf(at(1, 0) to OffDuty) + events).mapIndexed { i, (time, type) ->
            RDriverHistory.Builder(rulesId = "$i", eventTime = time, eventType = type, canOffDutyTimeDeferred = deferred).build()
        }

    /**
     * By default the current time is June 30, after every event, so no entry is still open.
     */
    private fun usa(events: List<RDriverHistory>, now: DateTime = at(30, 0)) = RHosAlgUsa(
        events, RCargo.PROPERTY, RCycle.US70hr8days, emptySet(), emptySet(), USAZone, TimeZone.UTC, currentTime = now
    )

    private fun can(events: List<RDriverHistory>, cycle: RCycle) = RHosAlgCan(
        events, RCargo.PROPERTY, cycle, emptySet(), emptySet(), CanSouthZone, TimeZone.UTC, currentTime = at(30, 0)
    )

    /** Days 3..[lastDay]: 6 h on duty and 3.5 h driving from 06:00, off duty from 15:30. */
    private fun workDays(lastDay: Int) = (3..lastDay).flatMap { d ->
        listOf(at(d, 6) to OnDuty, at(d, 12) to Driving, at(d, 15, 30) to OffDuty)
    }.toTypedArray()

    @Test
    fun usaShiftClocksAfterNineHoursOfDriving() {
        val alg = usa(log(at(3, 6) to OnDuty, at(3, 7) to Driving, at(3, 11) to OffDuty,
            at(3, 11, 30) to Driving, at(3, 16, 30) to OffDuty), now = at(3, 17))
        val end = at(3, 16, 30)
        // 4 h (07:00 to 11:00) plus 5 h (11:30 to 16:30) are driven, so 2 of the 11 h are left.
        assertEquals(2.hours, usaShiftDriveHours(alg, end).left)
        // The 30 minute break at 11:00 restarts the 8 hour break clock: 5 h driven since.
        assertEquals(3.hours, usaBreakDriveHours(alg, end).left)
        // The shift starts at 06:00, so the 14 h window closes at 20:00, 3.5 h after 16:30.
        assertEquals(3.hours + 30.minutes, usaShiftElapsedHoursOptimistic(alg, end).left)
        // The log stays within every limit, so no day records a violation.
        assertEquals(emptyList<Any>(), alg.dcList.filterNotNull().flatMap { it.violations })
    }

    @Test
    fun usaFourteenHourAndBreakViolations() {
        val alg = usa(log(at(3, 6) to OnDuty, at(3, 11) to Driving, at(3, 15) to OffDuty,
            at(3, 15, 30) to Driving, at(3, 21) to OffDuty))
        // The 30 min off at 15:00 is no shift reset, so the 14 h from 06:00 still ends at 20:00,
        // during the driving.
        val elapsed = usaShiftElapsedHoursOptimistic(alg, at(3, 15, 30))
        assertEquals(at(3, 20), elapsed.vio!!.timestamp)
        // 4 h plus 5.5 h is 9.5 h of driving, under 11 h.
        assertNull(usaShiftDriveHours(alg, at(3, 15, 30)).vio)

        val noBreak = usa(log(at(3, 6) to Driving, at(3, 14, 30) to OffDuty))
        // 8 h of driving from 06:00 with no break breaks the rule at 14:00.
        val breakClock = usaBreakDriveHours(noBreak, at(3, 6))
        assertEquals(RDrivingRuleType.BREAK_DRIVE_HOURS, breakClock.drivingRuleType)
        assertEquals(at(3, 14), breakClock.vio!!.timestamp)
    }

    @Test
    fun usaSeventyHourCycleAndThirtyFourHourReset() {
        // Seven days of 9.5 h on duty use 66.5 of 70 h: driving on day 10 breaks the cycle at 09:30.
        val full = usa(log(*workDays(9), at(10, 6) to Driving, at(10, 12) to OffDuty))
        // 7 days of 9.5 h use 66.5 h, leaving 3.5 h; driving from 06:00 uses them up at 09:30.
        assertEquals(at(10, 9, 30), usaCycleDutyHours(full, at(10, 6)).vio!!.timestamp)

        // 33 h off is no restart: days 4..9 still count (57 h).
        val short = usa(log(*workDays(9), at(11, 0, 30) to Driving, at(11, 5) to OffDuty))
        // Off from 15:30 on the 9th to 00:30 on the 11th is 33 h; the 8 days to the 11th hold days
        // 4..9, 6 × 9.5 = 57 h, so 70 - 57 = 13 h are left.
        assertEquals(13.hours, usaCycleDutyHours(short, at(11, 0, 30)).left)
        // 35 h off restarts the cycle.
        val reset = usa(log(*workDays(9), at(11, 2, 30) to Driving, at(11, 5) to OffDuty))
        // 15:30 to 02:30 two days later is 35 h off.
        assertEquals(70.hours, usaCycleDutyHours(reset, at(11, 2, 30)).left)
    }

    @Test
    fun canadaDailyDrivingCyclesAndDeferral() {
        val day = arrayOf(at(3, 6) to Driving, at(3, 13) to OffDuty, at(3, 14) to Driving, at(3, 21) to OffDuty)
        val alg = can(log(*day), RCycle.Can70hr7daysSouth)
        // 7 h driven by 13:00 and 6 h more from 14:00 reach the 13 h limit at 20:00.
        assertEquals(at(3, 20), can12Part1DailyDriveHours(alg, at(3, 14)).vio!!.timestamp)

        // A day 1 deferral of 2 h raises the day's driving limit from 13 h to 15 h.
        val deferred = can(log(at(3, 0, 1) to CanOffDutyDeferDay1, *day, deferred = 2.hours), RCycle.Can70hr7daysSouth)
        val clock = can12Part1DailyDriveHours(deferred, at(3, 14))
        assertEquals(15.hours, clock.limit)
        // The projection starts at 14:00 with 7 h driven and 8 h left, so it lands at 22:00 even
        // though driving stops at 21:00.
        assertEquals(at(3, 22), clock.vio!!.timestamp)

        // Days 3..9 of 9.5 h and 1 h on day 10: cycle 1 (70 h/7 days) counts days 4..10 = 58 h,
        // cycle 2 (120 h/14 days) all of it = 67.5 h.
        val week = log(*workDays(9), at(10, 6) to OnDuty, at(10, 7) to OffDuty)
        // 70 - 58 = 12 h.
        assertEquals(12.hours, can26Cycle1DutyHours(can(week, RCycle.Can70hr7daysSouth), at(10, 7)).left)
        // 120 - 67.5 = 52.5 h.
        assertEquals(52.hours + 30.minutes, can27PartACycle2DutyHours(can(week, RCycle.Can120hr14daysSouth), at(10, 7)).left)
    }

    @Test
    fun canadaShiftClocksBeforeLaterRecords() {
        val alg = can(log(at(3, 5) to OnDuty, at(3, 7) to Driving, at(3, 20) to OffDuty), RCycle.Can70hr7daysSouth)
        // At 09:00, 2 h driven and 4 h on duty in the shift; the records from 20:00 on don't count yet.
        assertEquals(listOf(11.hours, 10.hours, 12.hours), listOf(can13Part1ShiftDriveHours(alg, at(3, 9)).left,
            can13Part2ShiftDutyHours(alg, at(3, 9)).left, can13Part3ShiftElapsedHours(alg, at(3, 9)).left))
    }

    @Test
    fun mexicoBreakAfterFiveHoursOfDriving() {
        val alg = RHosAlgMex(log(at(3, 6) to Driving, at(3, 12) to OffDuty), RCargo.PROPERTY, RCycle.Mexico,
            emptySet(), emptySet(), MexZone, TimeZone.UTC, currentTime = at(30, 0))
        // Picks the day whose first clock is at 06:00, the start of the driving.
        val clocks = alg.dcList.filterNotNull().first { it.clocks.isNotEmpty() && it.clocks[0].instant == at(3, 6) }.clocks
        val breakClock = clocks.first { it.drivingRuleType == RDrivingRuleType.MEX_BREAK_DRIVE_HOURS }
        // 5 h of driving from 06:00 reach the break limit at 11:00.
        assertEquals(at(3, 11), breakClock.vio!!.timestamp)
    }

    @Test
    fun limitTablesAndRecap() {
        assertEquals(11.hours, RDriveLimits.getDriveLimits(RCargo.PROPERTY, RCycle.US70hr8days).shiftDriveLimit)
        assertEquals(10.hours, RDriveLimits.getDriveLimits(RCargo.PASSENGER, RCycle.US60hr7days).shiftDriveLimit)
        assertEquals(13.hours, RDriveLimits.getDriveLimits(RCargo.PASSENGER, RCycle.Can70hr7daysSouth).canDailyDriveLimit)
        assertEquals(RCycle.Texas70hr7days, RDriveLimits.getCycleForState(RStateCountry.TX, 7))

        val alg = usa(log(at(3, 6) to OnDuty, at(3, 7) to Driving, at(3, 11) to OffDuty,
            at(3, 11, 30) to Driving, at(3, 16, 30) to OffDuty))
        // Covers day 3 from 00:00 to 24:00.
        val sum = alg.calcHosSum(at(3, 0), at(4, 0))
        // 07:00 to 11:00 plus 11:30 to 16:30.
        assertEquals(9.hours, sum.driveTime)
        // 06:00 to 07:00.
        assertEquals(1.hours, sum.onDutyTime)
        // 0.5 h at 11:00 plus 06:00 and 07:30 before and after the shift.
        assertEquals(14.hours, sum.offDutyTime)
    }

    @Test
    fun usaShiftDriveViolationIsProjectedFromTheInstant() {
        // Driving since 06:00: at 09:00, 8 of the 11 h are left, so the limit is reached at 17:00.
        val alg = usa(log(at(3, 6) to Driving, at(3, 18) to OffDuty))
        assertEquals(at(3, 17), usaShiftDriveHours(alg, at(3, 9)).vio?.timestamp)
    }

    @Test
    fun usaShiftElapsedViolationIsProjectedFromTheInstant() {
        // On duty from 06:00 and driving from 08:00: at 10:00, 10 of the 14 h are left, so the
        // limit is reached at 20:00.
        val alg = usa(log(at(3, 6) to OnDuty, at(3, 8) to Driving, at(3, 21) to OffDuty))
        assertEquals(at(3, 20), usaShiftElapsedHoursOptimistic(alg, at(3, 10)).vio?.timestamp)
    }

    @Test
    fun canadaCycle1ClockWhileWaitingAtSite() {
        // As in canadaDailyDrivingCyclesAndDeferral, 58 h are used; waiting at site adds none.
        val week = log(*workDays(9), at(10, 6) to OnDuty, at(10, 7) to WaitingAtSite, at(10, 9) to OffDuty)
        assertEquals(12.hours, can26Cycle1DutyHours(can(week, RCycle.Can70hr7daysSouth), at(10, 8)).left)
    }

    @Test
    fun canadaDay2DeferralCutoff() {
        // Day 2 with 1 h deferred needs 8 + 1 + 2 h off duty. Off duty until 10:00 gives 10 h, so
        // on duty from 10:00 has to end by 23:00.
        val alg = can(log(at(4, 0, 1) to CanOffDutyDeferDay2, at(4, 10) to OnDuty, at(4, 23, 30) to OffDuty,
            deferred = 1.hours), RCycle.Can70hr7daysSouth)
        assertEquals(at(4, 23), can16PartfDailyOffDutyDeferralHours(alg, at(4, 10)).vio?.timestamp)
    }

    @Test
    fun usaCycleCheckedAgainWhenTheLogDayStartsInsideAnEntry() {
        // Log days start at 06:00. Days 3..9 use 66.5 of 70 h; driving from 03:00 on the 10th, still
        // in log day 9, runs out of cycle hours at 06:30, in log day 10.
        val alg = RHosAlgUsa(log(*workDays(9), at(10, 3) to Driving, at(10, 8) to OffDuty), RCargo.PROPERTY,
            RCycle.US70hr8days, emptySet(), emptySet(), USAZone, TimeZone.UTC, LocalTime(6, 0, 0, 0), currentTime = at(30, 0))
        // Exactly one cycle violation is expected: the entry that spans the 06:00 day start
        // reaches 3.5 h of driving at 06:30.
        assertEquals(listOf(at(10, 6, 30)), alg.dcList.filterNotNull().flatMap { it.violations }
            .filter { it.drivingRuleType == RDrivingRuleType.CYCLE_DUTY_HOURS }.map { it.timestamp })
    }

    @Test
    fun canadaShiftClocksAfterARemarkWhileDriving() {
        // A remark at 08:00 is no rest: at 17:00, 10 h are driven in the shift.
        val alg = can(log(at(3, 7) to Driving, at(3, 8) to Remark, at(3, 20) to OffDuty), RCycle.Can70hr7daysSouth)
        // 07:00 to 17:00 is 10 h driven, so 3 of the 13 h are left.
        assertEquals(3.hours, can13Part1ShiftDriveHours(alg, at(3, 17)).left)
    }
}
