/*
 * Builds the Canadian 10-hour daily off-duty clock for one instant. Here "remaining" is how long
 * the driver can keep working before the off-duty still owed today no longer fits. Several cases
 * return an unlimited clock: outside Canada south, the Alberta cycle, exemption, a ferry exception
 * with 8 sleeper hours, or a day-1 or day-2 defer event for today. Otherwise off-duty time
 * accumulated since the start of the driver's day is subtracted from the limit. The current status
 * then decides the result. While off duty, no limit is shown. Sleeper or waiting time is flagged
 * when the owed off-duty exceeds the time left in the day. On-duty or driving time gets a deadline
 * at end of day minus the owed off-duty.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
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
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes

/**
 * CAN 14.1&.2 - 10 Hours Daily Off Duty Time
 *
 * @param hosAlg Hours-of-service algorithm of the driver.
 * @param instant Time at which the clock is evaluated.
 */
internal fun can14Part1and2DailyOffDuty10Hours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val ruleType = RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS
    val dailyOffDutyLimit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).getCanDailyOffDutyLimit(hosAlg)

    // These early returns show an unlimited remaining time and leave hideOnDriverDashboard at
    // RClock's default.
    if (!hosAlg.operatingZone.isCanSouth() || hosAlg.cycle == RCycle.Alberta || isExemptFromDrivingRules(hosAlg)) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = dailyOffDutyLimit,
                remaining = Duration.MAX_DURATION
        )
    }

    // The ferry case is hidden, unlike the zone, cycle and exemption case above.
    if (hosAlg.exceptions.isCanFerry() && hosAlg.calcDailySleeperHours(instant) >= 8.hours) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = dailyOffDutyLimit,
                remaining = Duration.MAX_DURATION,
                hideOnDriverDashboard = true
        )
    }

    // Check for Canada 14.1&.2 Daily Off-Duty Defer Option
    val startOfCurrentDay = hosAlg.toStartOfDayDateTime(instant)
    // The defer lookup is keyed by the calendar date of the driver's current day start.
    val lastDeferEvent = hosAlg.getLastCanOffDutyDeferEvent(startOfCurrentDay.toLocalDate())
    // The safe calls make a missing defer event compare as false, so the rule proceeds normally.
    if (lastDeferEvent?.eventType?.isCanOffDutyDeferDay1() == true || lastDeferEvent?.eventType?.isCanOffDutyDeferDay2() == true) {
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = dailyOffDutyLimit,
                remaining = Duration.MAX_DURATION,
                hideOnDriverDashboard = true
        )
    }

    val endOfCurrentDay = startOfCurrentDay.plusDays(1)
    val dailyOffDutyAccumulated: Duration = hosAlg.calcCanDailyOffDutyHours(startOfCurrentDay, instant)
    val (_, lastVisibleEvent) = hosAlg.findDutyStatus(instant)
    // Time already spent in a current off-duty status. It is used only in the 30-minute check
    // below.
    val dailyOffDutyPendingAddition: Duration = if (isOffDutyType(lastVisibleEvent.eventType)) lastVisibleEvent.calcDuration(instant) else Duration.ZERO
    // This is the time from the instant to the driver's next day start. It only feeds the sleeper
    // and waiting-at-site branch.
    var timeLeftInDay: Duration = Duration(instant, endOfCurrentDay)

    // At 23:45 while on duty, 15m plus 0 is under 30m, so the rest of the day counts as zero.
    // After 20m off duty, 15m plus 20m is 35m, so the 15m is kept.
    if (timeLeftInDay + dailyOffDutyPendingAddition < Duration.standardMinutes(30L)) {
        // All day account rule
        timeLeftInDay = Duration.ZERO
    }


    // With a 10h limit and 7h accumulated, 3h of off-duty is still owed.
    val dailyOffDutyRemaining: Duration = dailyOffDutyLimit - dailyOffDutyAccumulated

    // A positive amount is raised to at least 30 minutes, so 20m becomes 30m. Zero or less is left
    // as is, so the on-duty branch sets no deadline.
    val dailyOffDutyAdjustedRemaining: Duration = if (dailyOffDutyRemaining <= Duration.ZERO) {
        dailyOffDutyRemaining
    } else {
        // Ensure daily off-duty remaining is at least 0.5 hours.
        maxOf(dailyOffDutyRemaining, 30.minutes)
    }

    if (isOffDutyType(lastVisibleEvent.eventType)) {
        // Currently off duty: no limit to show
        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = dailyOffDutyLimit,
                remaining = Duration.MAX_DURATION,
                hideOnDriverDashboard = true
        )
    }

    if (isSleeper(lastVisibleEvent.eventType) || isWaitingAtSite(lastVisibleEvent.eventType)) {
        // These values are set in both arms of the check below and then fed to a single return.
        val recapRemaining: Duration
        val recapEventTime: DateTime?
        // All day account rule.
        if (dailyOffDutyAdjustedRemaining > timeLeftInDay) {
            // Continuous 0m (no warnings)
            recapEventTime = lastVisibleEvent.eventTime
            // The owed off-duty no longer fits in the day. For example, at 20:00 with 4h left and
            // 5h owed, nothing remains and the violation is dated to the start of the current
            // sleeper or waiting status.
            recapRemaining = Duration.ZERO
            if (endOfCurrentDay <= recapEventTime) {
                RClock(
                        ruleType = ruleType,
                        clock = instant,
                        limit = dailyOffDutyLimit,
                        remaining = recapRemaining,
                        recapViolation = RDriverViolation(ruleType, dailyOffDutyLimit, recapEventTime).takeIf { recapEventTime < lastVisibleEvent.endTimestamp },
                        hideOnDriverDashboard = true
                )
            }
        } else {
            // The owed off-duty still fits before the day ends, so no violation is recorded.
            recapRemaining = Duration.MAX_DURATION
            recapEventTime = null
        }

        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = dailyOffDutyLimit,
                remaining = recapRemaining,
                recapViolation = recapEventTime?.let { RDriverViolation(ruleType, dailyOffDutyLimit, it) },
                hideOnDriverDashboard = true
        )
    }

    if (isOnDutyType(lastVisibleEvent.eventType) || isDriving(lastVisibleEvent.eventType)) {
        val actualRemaining: Duration
        val eventDateTime: DateTime?

        if (dailyOffDutyAdjustedRemaining > Duration.ZERO) {
            // This deadline is end of day minus the owed off-duty, but not before the current
            // status began. With midnight and 3h owed it is 21:00; if the status began at 22:00,
            // it becomes 22:00.
            eventDateTime = maxOf(endOfCurrentDay - dailyOffDutyAdjustedRemaining, lastVisibleEvent.eventTime)
            // At 18:00 with a 21:00 deadline, this gives 3h.
            actualRemaining = Duration(instant, eventDateTime)
        } else {
            // Nothing is owed, so there is no deadline and neither a warning nor a violation.
            actualRemaining = Duration.MAX_DURATION
            eventDateTime = null
        }
        val recapViolation: RDriverViolation? = eventDateTime?.let { RDriverViolation(ruleType, dailyOffDutyLimit, it) }
        val warning: RDriverWarning? = eventDateTime?.let { RDriverWarning(ruleType, dailyOffDutyLimit, it) }

        return RClock(
                ruleType = ruleType,
                clock = instant,
                limit = dailyOffDutyLimit,
                remaining = actualRemaining,
                recapViolation = recapViolation,
                warning = warning,
                hideOnDriverDashboard = false
        )
    }

    // Reached only for an event type that none of the predicates above accept.
    throw RuntimeException("Not reached")
}
