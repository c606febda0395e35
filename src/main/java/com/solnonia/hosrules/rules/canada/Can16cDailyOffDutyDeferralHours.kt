package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.hours

/*
Day 2 of a Canadian off-duty deferral, south of the 60th Parallel only:
    the longest off-duty period of the day must be at least 8 hours plus the time deferred on day 1.
 */
internal fun can16PartcDailyOffDutyDeferralHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val rule = RDrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val lastDayOfInterval = hosAlg.toStartOfDayDateTime(instant)

    val lastOffDutyDefer = hosAlg.getLastCanOffDutyDeferEvent(lastDayOfInterval.toLocalDate())

    // Without a deferral event for today, or with one marking no deferral or day 1, the rule does
    // not apply and the clock is unlimited.
    if (lastOffDutyDefer == null || lastOffDutyDefer.eventType.isCanOffDutyDeferNone || lastOffDutyDefer.eventType.isCanOffDutyDeferDay1) {
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = Duration.MAX_DURATION,
            clock = Duration.MAX_DURATION
        )
    }

    // Only applies to day 2, south of the 60th Parallel
    if (!hosAlg.operatingZone.isCanSouth || !lastOffDutyDefer.eventType.isCanOffDutyDeferDay2) {
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = Duration.MAX_DURATION,
            clock = Duration.MAX_DURATION
        )
    }

    val tomorrow = lastDayOfInterval.plusDays(1)
    val dayIntv = Interval(lastDayOfInterval, instant)
    // Off-duty intervals are clipped to the part of today up to the instant; intervals outside
    // today are dropped.
    var offDutyIntvs = hosAlg.allOffDutyTypeIntervals.mapNotNull {
        it.intv.overlap(dayIntv)
    }.toMutableList()

    // If currently Off-duty/Sleeper or waiting at site, extend the current off duty time to the end of the day.
    val lastStatus = hosAlg.findDutyStatus(instant).component2()

    if (lastStatus.eventType.isOffDutyType || lastStatus.eventType.isSleeper || lastStatus.eventType.isWaitingAtSite) {
        val lastIntv = offDutyIntvs.lastOrNull()
        // A current off-duty status that continues the last clipped interval is merged with it, so
        // the period is counted once and stretched to midnight.
        if (lastIntv != null && lastIntv.end == lastStatus.eventTime) {
            offDutyIntvs = offDutyIntvs.dropLast(1).toMutableList()
            offDutyIntvs.add(Interval(lastIntv.start, tomorrow))
        } else {
            offDutyIntvs.add(Interval(lastStatus.eventTime, tomorrow))
        }
    }

    val deferredTime = hosAlg.getDay1DeferredTime(instant)
    val longestIntervalLimit = 8.hours
    val limit = deferredTime + longestIntervalLimit

    // With no off-duty interval at all the longest length is zero, so the whole limit still has to
    // be taken.
    val longestIntervalLength =
        (offDutyIntvs.maxByOrNull { it.toDuration() } ?: Interval(0L, 0L)).toDuration()

    // If the longest off-duty period already covers the requirement, the rule does not limit the day
    val driveLimitsTime =
        if (longestIntervalLength >= limit) {
            DateTime.MAX_DATE_TIME
        } else {
            // Drive time must end early enough that 8 hours plus the deferred time fit before
            // midnight, e.g. a 2 hour deferral gives a 10 hour limit and a cutoff of 14:00, but
            // never earlier than the start of the current status.
            maxOf(tomorrow - limit, lastStatus.eventTime)
        }

    // Only calculate clock if the limit was reached in the current interval
    if (driveLimitsTime != DateTime.MAX_DATE_TIME && driveLimitsTime < tomorrow) {
        // The clock is negative once the instant is past the cutoff.
        val clock = Duration(instant, driveLimitsTime)

        // A violation and a warning are reported only when the cutoff falls before the current
        // status ends.
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = limit,
            clock = clock,
            violationTimeStamp = RDriverViolation(rule, limit, driveLimitsTime)
                .takeIf { driveLimitsTime < lastStatus.endTimestamp },
            warningTimeStamp = RDriverWarning(rule, limit, driveLimitsTime)
                .takeIf { driveLimitsTime < lastStatus.endTimestamp }
        )
    } else {
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = Duration.MAX_DURATION,
            clock = Duration.MAX_DURATION
        )
    }
}
