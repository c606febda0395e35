/*
 * Builds the Canadian shift drive-hours clock for one instant. The limit comes from RDriveLimits
 * for the driver's cargo and cycle, and the remaining time is that limit minus the drive hours
 * counted in the current shift. A ferry exception backed by at least 8 hours of sleeper time that
 * day, or a driving-rule exemption, returns a hidden clock with no alerts. Otherwise the duty
 * status at the instant decides: rest statuses are hidden, on-duty gets a warning, and driving
 * gets a warning plus a recap violation.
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
 * CAN 13.1 Shift Drive Hours
 *
 * @param hosAlg Hours-of-service algorithm of the driver.
 * @param instant Time at which the clock is evaluated.
 */
internal fun can13Part1ShiftDriveHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val ruleType = RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS
    val shiftDriveLimit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).getCanShiftDriveLimit(hosAlg)
    val shiftDriveRemaining = shiftDriveLimit - hosAlg.calcShiftDriveHours(instant)

    // Both parts of the ferry test must hold. The ferry exception with under 8 hours of sleeper
    // time does not skip the rule.
    if ((hosAlg.exceptions.isCanFerry() && hosAlg.calcDailySleeperHours(instant) >= 8.hours)
            || isExemptFromDrivingRules(hosAlg)) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = shiftDriveLimit,
                remaining = shiftDriveRemaining,
                hideOnDriverDashboard = true
        )
    }

    val (_, visibleDutyStatus) = hosAlg.findDutyStatus(instant)
    // At 10:00 with 3h of driving left, this is 13:00. maxOf keeps an overrun from being dated
    // before the current status began.
    val eventDateTime = maxOf(visibleDutyStatus.eventTime, instant.plus(shiftDriveRemaining))

    if (isOffDutyType(visibleDutyStatus.eventType) || isSleeper(visibleDutyStatus.eventType) || isWaitingAtSite(visibleDutyStatus.eventType)) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = shiftDriveLimit,
                remaining = shiftDriveRemaining,
                hideOnDriverDashboard = true
        )
    } else if (isOnDutyType(visibleDutyStatus.eventType)) {
        // Alerts are kept only when the projected time falls before the current status ends. A
        // status ending at 12:00 drops a 13:00 warning, and one ending at 15:00 keeps it. Unlike
        // the daily duty clock, there is no end-of-day bound.
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = shiftDriveLimit,
                remaining = shiftDriveRemaining,
                warning = RDriverWarning(ruleType, shiftDriveLimit, eventDateTime).takeIf { eventDateTime < visibleDutyStatus.endTimestamp },
                hideOnDriverDashboard = false
        )
    } else if (isDriving(visibleDutyStatus.eventType)) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = shiftDriveLimit,
                remaining = shiftDriveRemaining,
                recapViolation = RDriverViolation(ruleType, shiftDriveLimit, eventDateTime).takeIf { eventDateTime < visibleDutyStatus.endTimestamp },
                warning = RDriverWarning(ruleType, shiftDriveLimit, eventDateTime).takeIf { eventDateTime < visibleDutyStatus.endTimestamp },
                hideOnDriverDashboard = false
        )
    } else {
        // Reached only for an event type that none of the four predicates above accept.
        throw RuntimeException("Not reached")
    }
}
