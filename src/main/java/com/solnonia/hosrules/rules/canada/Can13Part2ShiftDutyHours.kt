/*
 * Builds the Canadian shift duty-hours clock for one instant. The limit comes from RDriveLimits
 * for the driver's cargo and cycle, and the remaining time is that limit minus the duty hours
 * hosAlg counts for the current shift. A ferry exception with at least 8 hours of sleeper time
 * that day, or a driving-rule exemption, yields a hidden clock with no alerts. Otherwise the
 * status in effect at the instant chooses between a hidden rest clock, an on-duty warning, or a
 * driving warning with a recap violation.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.hours

/**
 * CAN 13.2 Shift Duty Hours
 *
 * @param hosAlg Hours-of-service algorithm of the driver.
 * @param instant Time at which the clock is evaluated.
 */
internal fun can13Part2ShiftDutyHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val ruleType = RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS
    val shiftDutyLimit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).getCanShiftDutyLimit(hosAlg)
    val shiftDutyRemaining = shiftDutyLimit - hosAlg.calcShiftDutyHours(instant)

    // Sleeper hours are computed only when the ferry exception is set, since && stops at a false
    // first operand.
    if ((hosAlg.exceptions.isCanFerry() && hosAlg.calcDailySleeperHours(instant) >= 8.hours)
            || isExemptFromDrivingRules(hosAlg)) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = shiftDutyLimit,
                remaining = shiftDutyRemaining,
                hideOnDriverDashboard = true
        )
    }

    val (_, visibleDutyStatus) = hosAlg.findDutyStatus(instant)
    // At 08:00 with 5h30m of duty left, this is 13:30. If the remaining time is already negative,
    // the start of the current status is used instead.
    val eventDateTime = maxOf(visibleDutyStatus.eventTime, instant.plus(shiftDutyRemaining))

    if (isOffDutyType(visibleDutyStatus.eventType) || isSleeper(visibleDutyStatus.eventType) || isWaitingAtSite(visibleDutyStatus.eventType)) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = shiftDutyLimit,
                remaining = shiftDutyRemaining,
                hideOnDriverDashboard = true
        )
    } else if (isOnDutyType(visibleDutyStatus.eventType)) {
        // The warning needs the projected time to fall inside the current status. For example, an
        // on-duty status ending at 13:00 yields no warning for a 13:30 limit.
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = shiftDutyLimit,
                remaining = shiftDutyRemaining,
                warning = RDriverWarning(ruleType, shiftDutyLimit, eventDateTime).takeIf { eventDateTime < visibleDutyStatus.endTimestamp },
                hideOnDriverDashboard = false
        )
    } else if (isDriving(visibleDutyStatus.eventType)) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = shiftDutyLimit,
                remaining = shiftDutyRemaining,
                recapViolation = RDriverViolation(ruleType, shiftDutyLimit, eventDateTime).takeIf { eventDateTime < visibleDutyStatus.endTimestamp },
                warning = RDriverWarning(ruleType, shiftDutyLimit, eventDateTime).takeIf { eventDateTime < visibleDutyStatus.endTimestamp },
                hideOnDriverDashboard = false
        )
    } else {
        // Reached only for an event type that none of the four predicates above accept.
        throw RuntimeException("Not reached")
    }
}
