/*
 * Sends each hours-of-service clock calculation to the rule function that fits the driver's
 * operating zone, and for some clocks the cycle or cargo. Each function computes a clock at one
 * instant. Where a rule does not apply in a zone, the function returns a placeholder clock with
 * MAX_DURATION durations instead of calling a rule. getNextViolation takes the built clocks
 * together, skips those placeholders, and picks the earliest pending violation.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isPassenger
import com.solnonia.hosrules.rules.canada.bcLoggingCycleDriveHours
import com.solnonia.hosrules.rules.canada.can12Part1DailyDriveHours
import com.solnonia.hosrules.rules.canada.can12Part2DailyDutyHours
import com.solnonia.hosrules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hosrules.rules.canada.can13Part2ShiftDutyHours
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHours
import com.solnonia.hosrules.rules.canada.can26Cycle1DutyHours
import com.solnonia.hosrules.rules.canada.can27PartACycle2DutyHours
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHoursPessimistic
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.rules.usa.usaCycleDutyHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursOptimistic
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursPessimistic
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

/**
 * The zone is not checked here, so a British Columbia cycle gets the BC logging drive rule in any
 * zone.
 */
fun RHosAlg<IDriverHistory>.calcCanCycleDriveHours(instant: DateTime): RClock {
    return if (cycle == RCycle.BritishColumbia) {
        bcLoggingCycleDriveHours(this, instant)
    } else {
        // Cycles other than BC get an unlimited clock
        RClock(RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS,
            instant,
            Duration.MAX_DURATION,
            Duration.MAX_DURATION)
    }
}

/**
 * The when has no else, so these four zones must cover every operatingZone value. In Canada, a BC
 * cycle uses the cycle 1 duty rule, as does any cycle for which isCycle1 holds; every other cycle
 * uses the cycle 2 rule.
 */
fun RHosAlg<IDriverHistory>.calcCycleDutyClock(instant: DateTime): RClock {
    return when (operatingZone) {
        CanNorthZone,
        CanSouthZone -> {
            if (cycle.isCycle1 || cycle == RCycle.BritishColumbia) {
                can26Cycle1DutyHours(this, instant)
            } else {
                can27PartACycle2DutyHours(this, instant)
            }
        }
        MexZone,
        USAZone -> usaCycleDutyHours(this, instant)
    }
}

/**
 * Only Canadian zones have a daily drive limit; all other zones get a MAX_DURATION placeholder.
 */
fun RHosAlg<IDriverHistory>.calcDailyDriveRClock(instant: DateTime): RClock {
    return when (operatingZone) {
        CanNorthZone,
        CanSouthZone -> can12Part1DailyDriveHours(this, instant)
        else -> RClock(RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS,
            instant,
            Duration.MAX_DURATION,
            Duration.MAX_DURATION)
    }
}

/**
 * Every zone has a shift drive rule, so there is no placeholder; Mexico reuses the US rule.
 */
fun RHosAlg<IDriverHistory>.calcShiftDriveRClock(instant: DateTime): RClock {
    return when (operatingZone) {
        CanNorthZone,
        CanSouthZone -> can13Part1ShiftDriveHours(this, instant)
        MexZone,
        USAZone -> usaShiftDriveHours(this, instant)
    }
}

fun RHosAlg<IDriverHistory>.calcShiftDutyRClock(instant: DateTime): RClock {
    return when (operatingZone) {
        CanNorthZone,
        CanSouthZone -> can13Part2ShiftDutyHours(this, instant)
        // Outside Canada the clock is unlimited
        else -> RClock(RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS,
            instant,
            Duration.MAX_DURATION,
            Duration.MAX_DURATION)
    }
}

fun RHosAlg<IDriverHistory>.calcDailyDutyRClock(instant: DateTime): RClock {
    return when (operatingZone) {
        CanNorthZone,
        CanSouthZone -> can12Part2DailyDutyHours(this, instant)
        // Outside Canada the clock is unlimited
        else -> RClock(RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS,
            instant,
            Duration.MAX_DURATION,
            Duration.MAX_DURATION)
    }
}

/**
 * Passenger cargo in the US or Mexico always takes the optimistic rule, so optimistic=false with
 * passenger cargo still calls usaShiftElapsedHoursOptimistic.
 */
fun RHosAlg<IDriverHistory>.calcShiftElapsedRClock(instant: DateTime, optimistic: Boolean): RClock {
    return when (operatingZone) {
        CanNorthZone,
        CanSouthZone -> {
            if (optimistic) can13Part3ShiftElapsedHours(this, instant)
            else can13Part3ShiftElapsedHoursPessimistic(this, instant)
        }
        MexZone,
        USAZone -> {
            if (optimistic || cargo.isPassenger) usaShiftElapsedHoursOptimistic(this, instant)
            else usaShiftElapsedHoursPessimistic(this, instant)
        }
    }
}

/**
 * Only the US and Mexico have this break clock; Canadian zones get a MAX_DURATION placeholder.
 */
fun RHosAlg<IDriverHistory>.calcUntilUsa30MinuteBreakRClock(instant: DateTime): RClock {
    return when (operatingZone) {
        MexZone,
        USAZone -> usaBreakDriveHours(this, instant)
        else -> RClock(RDrivingRuleType.BREAK_DRIVE_HOURS,
            instant,
            Duration.MAX_DURATION,
            Duration.MAX_DURATION)
    }
}

/**
 * Returns null when the list is empty or no clock passes the filter. For example, given a
 * placeholder, a frozen clock and two live clocks whose vioTs are 14:00 and 11:00, the 11:00
 * violation is returned. sortedBy is stable, so clocks with equal timestamps keep their list
 * order.
 */
fun RHosAlg<IDriverHistory>.getNextViolation(clocks: List<RClock>): RDriverViolation? {
    return clocks
        .filter { it.limit != Duration.MAX_DURATION && !it.frozen && it.vio != null }
        .sortedBy { it.vioTs }
        .firstNotNullOfOrNull { it.vio }
}
