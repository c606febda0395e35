package com.solnonia.hosrules.limits

import com.solnonia.hosrules.algorithm.SplitSleeperTypeRestriction
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle

/** Canadian limits, the same for every cargo. */
object RDriveLimitsCan {

    /**
     * Commercial Vehicle Drivers Hours of Service Regulations, SOR/2005-313. South of 60°N: 13 h
     * driving and 14 h on duty a day (s.12), 13 h driving, 14 h on duty and 16 h elapsed in a shift
     * after 8 consecutive hours off (s.13), 10 h off duty a day of which 8 h consecutive (s.14), up
     * to 2 h of it deferred to the next day (s.16), split sleeper in two periods of >= 2 h and 10 h
     * together (s.18). Cycle 1: 70 h in 7 days (s.26); cycle 2: 120 h in 14 days with 24 h off
     * after 70 h (s.27); restart after 36 h (cycle 1) or 72 h (cycle 2) off duty (s.28).
     * North of 60°N (s.37-39): 15 h driving, 18 h on duty, 20 h elapsed, 8 h off; cycle 1 is 80 h
     * in 7 days.
     */
    val canadaLimits: List<RDriveLimits> = listOf(
        canada(RCycle.Can70hr7daysSouth, 7, 70, 36),
        canada(RCycle.Can120hr14daysSouth, 14, 120, 72),
        canada(RCycle.Can80hr7daysNorth, 7, 80, 36, drive = 15, duty = 18, elapsed = 20, dailyOff = 8),
        canada(RCycle.Can120hr14daysNorth, 14, 120, 72, drive = 15, duty = 18, elapsed = 20, dailyOff = 8),
    )

    /**
     * Alberta, Drivers' Hours of Service Regulation (Alta Reg 317/2002): 13 h driving, 15 h on duty
     * after 8 consecutive hours off, and the 30 minute break after 4 h of driving (s.7(1));
     * otherwise the federal cycle 1. British Columbia logging trucks (Motor Vehicle Act
     * Regulations, Division 37): the federal south-of-60 limits with the cycle driving limit of
     * cycle 1.
     */
    val canadaProvinceLimits: List<RDriveLimits> = listOf(
        canada(RCycle.Alberta, 7, 70, 36, elapsed = 15, until30MinBreak = 4),
        canada(RCycle.BritishColumbia, 7, 70, 36, cycleDrive = 70),
    )

    /**
     * Every entry carries PROPERTY cargo. drive sets both the shift and the daily driving limits,
     * and duty sets both the daily and the shift on-duty limits, so north of 60°N one argument
     * raises each pair. Fixed for every cycle: the 8 h shift reset, 8 core hours, 70 h before
     * cycle 2 needs 24 h off, and a 2 h + 2 h continuous-sleeper split totalling 10 h.
     * until30MinBreak and cycleDrive stay 0 except for Alberta and British Columbia.
     */
    private fun canada(
        cycle: RCycle, days: Int, cycleDuty: Int, cycleReset: Int,
        drive: Int = 13, duty: Int = 14, elapsed: Int = 16, dailyOff: Int = 10,
        until30MinBreak: Int = 0, cycleDrive: Int = 0,
    ) = RDriveLimits.Builder().cycle(cycle).cargo(RCargo.PROPERTY)
        .cycleDays(days).cycleDutyLimit(cycleDuty).cycleResetLimit(cycleReset)
        .shiftDriveLimit(drive).shiftElapsedLimit(elapsed).shiftResetLimit(8)
        .canDailyDriveLimit(drive).canDailyDutyLimit(duty).canShiftDutyLimit(duty)
        .canDailyOffDutyLimit(dailyOff).canCoreHours(8).canCycle2OnDutyHoursWithout24Off(70)
        .canCycleDriveLimit(cycleDrive).until30MinBreakLimit(until30MinBreak)
        .sleeperPeriodLongHours(2).sleeperPeriodShortHours(2).splitSleeperCumulativeLimitHours(10)
        .sleeperPeriodLongHoursType(SplitSleeperTypeRestriction.ContinuousSleeper)
        .sleeperPeriodShortHoursType(SplitSleeperTypeRestriction.ContinuousSleeper)
        .isAbleToDeferOffDutyTime(true)
        .build()
}
