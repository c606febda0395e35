/*
 * Builds the Canadian shift elapsed-hours clock for one instant. The limit comes from RDriveLimits
 * for the driver's cargo and cycle, and the remaining time is that limit minus the elapsed shift
 * time hosAlg reports at the instant. The Alberta cycle, a driving-rule exemption, or a ferry
 * exception with at least 8 hours of sleeper time skips the rule entirely. Otherwise the status in
 * effect at the instant decides the outcome: rest statuses are hidden, on-duty gets a warning, and
 * driving gets a warning plus a recap violation, each only if the limit falls before that status
 * ends.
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
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.hours

/**
 * CAN 13.3 Shift Elapsed Hours
 *
 * @param hosAlg Hours-of-service algorithm of the driver.
 * @param instant Time at which the clock is evaluated.
 */
internal fun can13Part3ShiftElapsedHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val ruleType = RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS
    val shiftElapsedLimit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).getShiftElapsedLimit(hosAlg)
    val shiftElapsedRemaining = shiftElapsedLimit - hosAlg.calcShiftElapsedHours(instant)

    // Short circuit here for non limit states
    if ((hosAlg.exceptions.isCanFerry() && hosAlg.calcDailySleeperHours(instant) >= 8.hours)
            || hosAlg.cycle == RCycle.Alberta
            || isExemptFromDrivingRules(hosAlg)) {
        // This short-circuit clock leaves hideOnDriverDashboard at RClock's default, while the
        // rest branch below sets it to true explicitly.
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = shiftElapsedLimit,
                remaining = shiftElapsedRemaining
        )
    }

    val (_, visibleDutyStatus) = hosAlg.findDutyStatus(instant)
    // At 09:00 with 4h of elapsed time left, this is 13:00. maxOf moves an overrun forward to the
    // start of the current status.
    val eventDateTime = maxOf(visibleDutyStatus.eventTime, instant.plus(shiftElapsedRemaining))

    if (isOffDutyType(visibleDutyStatus.eventType) || isSleeper(visibleDutyStatus.eventType) || isWaitingAtSite(visibleDutyStatus.eventType)) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = shiftElapsedLimit,
                remaining = shiftElapsedRemaining,
                hideOnDriverDashboard = true
        )
    } else if (isOnDutyType(visibleDutyStatus.eventType)) {
        // On-duty time only warns. A warning dated 13:00 is kept only if the on-duty status ends
        // after 13:00.
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = shiftElapsedLimit,
                remaining = shiftElapsedRemaining,
                warning = RDriverWarning(ruleType, shiftElapsedLimit, eventDateTime).takeIf { eventDateTime < visibleDutyStatus.endTimestamp },
                hideOnDriverDashboard = false
        )
    } else if (isDriving(visibleDutyStatus.eventType)) {
        // Driving past the limit records both a recap violation and a warning at the same
        // projected time, under the same end-of-status condition.
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = shiftElapsedLimit,
                remaining = shiftElapsedRemaining,
                recapViolation = RDriverViolation(ruleType, shiftElapsedLimit, eventDateTime).takeIf { eventDateTime < visibleDutyStatus.endTimestamp },
                warning = RDriverWarning(ruleType, shiftElapsedLimit, eventDateTime).takeIf { eventDateTime < visibleDutyStatus.endTimestamp },
                hideOnDriverDashboard = false
        )
    } else {
        // Reached only for an event type that none of the four predicates above accept.
        throw RuntimeException("Not reached")
    }
}
