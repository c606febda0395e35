/*
 * Builds the Canadian daily duty-hours clock for one instant. The limit comes from RDriveLimits
 * for the driver's cargo, cycle and instant, and the remaining time is that limit minus the daily
 * duty hours hosAlg has counted up to the instant. Outside Canada south, or when the driver is
 * exempt, the clock is returned hidden and without alerts. Otherwise the duty status in effect at
 * the instant picks the branch: on-duty statuses get only a warning, and driving gets a warning
 * plus a recap violation. Both alerts are dropped unless the projected limit time falls before the
 * next day starts and before the current status ends.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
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
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.DateTime

/**
 * CAN 12.2 Daily Duty Hours
 *
 * @param hosAlg Hours-of-service algorithm of the driver.
 * @param instant Time at which the clock is evaluated.
 */
internal fun can12Part2DailyDutyHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val ruleType = RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS
    // hosAlg must be an RHosAlgCan here, because the cast throws ClassCastException for any other
    // algorithm type.
    val canDailyDutyLimit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).getCanDailyDutyLimit(instant, hosAlg as RHosAlgCan)


    val canDailyDutyRemaining = canDailyDutyLimit - hosAlg.calcCanDailyDutyHours(instant)
    // Day boundaries come from hosAlg, so "today" follows the driver's day start; startOfTomorrow
    // keeps alerts within the current day.
    val startOfToday = hosAlg.toStartOfDayDateTime(instant)
    val startOfTomorrow = startOfToday.plusDays(1)

    // only apply this rule in Canada south when not exempt from driving rules.
    if (!hosAlg.operatingZone.isCanSouth() || isExemptFromDrivingRules(hosAlg)) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = canDailyDutyLimit,
                remaining = canDailyDutyRemaining,
                hideOnDriverDashboard = true
        )
    }

    val (_, visibleDutyStatus) = hosAlg.findDutyStatus(instant)
    // This is the projected moment the limit runs out, never earlier than the start of the current
    // status. At 14:00 with 2h left it is 16:00. With 1h already overrun (13:00) and a status that
    // began at 13:30, it is 13:30.
    val eventDateTime = maxOf(visibleDutyStatus.eventTime, instant.plus(canDailyDutyRemaining))

    // Rest-type statuses hide the clock and attach no warning or violation.
    if (isOffDutyType(visibleDutyStatus.eventType) || isSleeper(visibleDutyStatus.eventType) || isWaitingAtSite(visibleDutyStatus.eventType)) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = canDailyDutyLimit,
                remaining = canDailyDutyRemaining,
                hideOnDriverDashboard = true
        )
    } else if (isOnDutyType(visibleDutyStatus.eventType)) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = canDailyDutyLimit,
                remaining = canDailyDutyRemaining,
                warning = RDriverWarning(ruleType, canDailyDutyLimit, eventDateTime).takeIf { eventDateTime < startOfTomorrow && eventDateTime < visibleDutyStatus.endTimestamp },
                hideOnDriverDashboard = false
        )
    } else if (isDriving(visibleDutyStatus.eventType)) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = canDailyDutyLimit,
                remaining = canDailyDutyRemaining,
                recapViolation = RDriverViolation(ruleType, canDailyDutyLimit, eventDateTime).takeIf { eventDateTime < startOfTomorrow && eventDateTime < visibleDutyStatus.endTimestamp },
                warning = RDriverWarning(ruleType, canDailyDutyLimit, eventDateTime).takeIf { eventDateTime < startOfTomorrow && eventDateTime < visibleDutyStatus.endTimestamp },
                hideOnDriverDashboard = false
        )
    } else {
        // Reached only for an event type that none of the four predicates above accept.
        throw RuntimeException("Not reached")
    }
}
