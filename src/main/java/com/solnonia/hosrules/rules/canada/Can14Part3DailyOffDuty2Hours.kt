/*
 * Computes the Canadian 14(3) daily off-duty clock at a given instant: a 2-hour limit, or 1 hour
 * when isCan14DayFertilizer holds. The function first returns an exempt clock for any of several
 * cases: outside the Canada-south zone, a British Columbia or Alberta cycle, an exemption from
 * driving rules, a ferry exception with enough sleeper time, or a day-1 or day-2 off-duty
 * deferral. Otherwise it compares the day's shortfall against the limit with the qualifying
 * off-duty time still possible before the next day starts. The current duty status then decides
 * whether a violation, a warning and a compliance deadline are reported.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes

/**
 * Canadian daily off-duty time clock (section 14(3)): 2 hours, or 1 hour for the fertilizer exemption.
 */
fun can14Part3DailyOffDuty2Hours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val ruleType = RDrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS
    // Both the exempt and the computed clocks report this same limit, so the fertilizer case
    // changes only the limit value.
    val dailyOffDutyLimit = if (hosAlg.isCan14DayFertilizer()) 1.hours else 2.hours

    // Any one of these conditions is enough to exempt the rule, and the exempt clock reports no
    // non-compliance point.
    if (!hosAlg.operatingZone.isCanSouth() || hosAlg.cycle == RCycle.BritishColumbia ||
        hosAlg.cycle == RCycle.Alberta || hosAlg.isExemptFromDrivingRules()
    ) {
        return RClock(
            ruleType,
            instant,
            dailyOffDutyLimit,
            Duration.MAX_DURATION,
            ruleExempted = true
        )
    }

    // Under the ferry exception, the rule is exempted once the day's sleeper hours reach 8 hours
    // (held in restTenHours); with less sleeper time, evaluation continues normally.
    if (hosAlg.exceptions.isCanFerry()) {
        val sleeperHours = hosAlg.calcDailySleeperHours(instant)
        val restTenHours = 8.hours

        if (sleeperHours >= restTenHours) {
            return RClock(
                ruleType,
                instant,
                dailyOffDutyLimit,
                Duration.MAX_DURATION,
                ruleExempted = true
            )
        }
    }

    val dayStartDateTime = hosAlg.toStartOfDayDateTime(instant)
    val lastOffDutyDeferral = hosAlg.getLastCanOffDutyDeferEvent(dayStartDateTime.toLocalDate())

    // The rule does not apply while an off-duty deferral is in effect
    if (lastOffDutyDeferral != null &&
        (lastOffDutyDeferral.eventType.isCanOffDutyDeferDay1() ||
            lastOffDutyDeferral.eventType.isCanOffDutyDeferDay2())
    ) {
        return RClock(
            ruleType,
            instant,
            dailyOffDutyLimit,
            Duration.MAX_DURATION,
            ruleExempted = true
        )
    }

    val nextDayStartDateTime = dayStartDateTime.plusDays(1)

    // The cast throws ClassCastException for any RHosAlg that is not an RHosAlgCan, so this path
    // needs the Canadian algorithm.
    val todayOffDutyTimeLessThan8Hours =
        (hosAlg as RHosAlgCan).odhnpc8(dayStartDateTime, instant)

    val currentDutyStatus = hosAlg.findDutyStatus(instant)
    val currentEvent = currentDutyStatus.second

    // Only an ongoing off-duty event contributes here, measured from its start up to the instant;
    // every other status adds nothing.
    val currentOffDutySpan = if (currentEvent.eventType.isOffDutyType()) {
        currentEvent.calcDuration(instant)
    } else {
        Duration.ZERO
    }

    val offToNextIn8Hours = hosAlg.npc8sum(Interval(instant, nextDayStartDateTime))
    // Future off-duty time counts only when it and the current off-duty span together reach 30
    // minutes. For example, 20 minutes ahead plus 15 minutes already off gives 35, so the 20
    // minutes are kept; 10 minutes ahead with no current span gives zero. The current span itself
    // is never added to the result.
    val offToNextIn8HoursWithCurrentSpan = if (offToNextIn8Hours + currentOffDutySpan >= Duration.standardMinutes(30L)) {
        offToNextIn8Hours
    } else {
        Duration.ZERO
    }

    val shortenOffDutyLimitBy = dailyOffDutyLimit - todayOffDutyTimeLessThan8Hours

    // Any remaining shortfall is at least 30 minutes
    val limitOffDutyLimitBy = if (shortenOffDutyLimitBy > Duration.ZERO) {
        // For example, with a 2-hour limit and 1h50m already counted, the 10-minute shortfall is
        // raised to 30 minutes. A zero or negative shortfall is left unchanged, which means the
        // limit is already met.
        maxOf(shortenOffDutyLimitBy, 30.minutes)
    } else {
        shortenOffDutyLimitBy
    }

    val violation: RDriverViolation?
    val warning: RDriverWarning?
    val ignoreOffDutyLimit: Boolean

    val offDutyLimitNonCompliance: Duration

    // Branches are tested in order, so an event that satisfies isOffDutyType is handled by the
    // first branch even if it also matches a later predicate.
    when {
        currentEvent.eventType.isOffDutyType() -> {
            violation = null
            warning = null

            ignoreOffDutyLimit = true
            offDutyLimitNonCompliance = Duration.MAX_DURATION
        }

        // During sleeper or waiting-at-site time, a violation is reported at the event's start if
        // the shortfall exceeds the qualifying off-duty time still ahead. The rule is marked
        // exempted whether or not a violation is reported.
        currentEvent.eventType.isSleeper() || currentEvent.eventType.isWaitingAtSite() -> {
            if (limitOffDutyLimitBy > offToNextIn8HoursWithCurrentSpan) {
                violation = RDriverViolation(ruleType, dailyOffDutyLimit, currentEvent.eventTime)
                offDutyLimitNonCompliance = Duration.ZERO
            } else {
                violation = null
                offDutyLimitNonCompliance = Duration.MAX_DURATION
            }
            warning = null
            ignoreOffDutyLimit = true
        }

        currentEvent.eventType.isOnDutyType() || (currentEvent.eventType.isDriving()) -> {
            if (limitOffDutyLimitBy > Duration.ZERO) {
                // This gives the latest time work can continue and still leave room for the
                // shortfall before the day ends. For example, at 14:00, with 3 hours of qualifying
                // off-duty ahead and a 1-hour shortfall, reset is 16:00. The reset is never placed
                // earlier than the start of the current event.
                val reset = maxOf(
                    (instant + offToNextIn8HoursWithCurrentSpan) - limitOffDutyLimitBy,
                    currentEvent.eventTime
                )
                val nonComplianceStart = instant

                violation = RDriverViolation(
                    ruleType,
                    dailyOffDutyLimit,
                    reset
                )
                warning = RDriverWarning(
                    ruleType,
                    dailyOffDutyLimit,
                    reset
                )
                // The non-compliance duration runs from the instant to the reset; in the example
                // above it is 2 hours.
                offDutyLimitNonCompliance = Duration(nonComplianceStart, reset)
            } else {
                violation = null
                warning = null
                offDutyLimitNonCompliance = Duration.MAX_DURATION
            }

            ignoreOffDutyLimit = false
        }

        else -> throw RuntimeException("Not reached")
    }

    return RClock(
        ruleType,
        instant,
        dailyOffDutyLimit,
        offDutyLimitNonCompliance,
        violation = violation,
        warning = warning,
        ruleExempted = ignoreOffDutyLimit,
    )
}
