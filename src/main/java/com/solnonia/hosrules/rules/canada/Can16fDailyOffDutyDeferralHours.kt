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
import com.solnonia.hosrules.time.minutes

/*
Applies on day 2 of a Canadian off-duty deferral, south of the 60th Parallel only.

    Off-duty periods of at least 30 minutes taken during the day count against the 8 hours plus
    the deferred time that must be taken; the remainder is compared with a 2 hour limit.
 */
internal fun can16PartfDailyOffDutyDeferralHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val rule = RDrivingRuleType.CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val lastDayOfInterval = hosAlg.toStartOfDayDateTime(instant)

    val shortBreak = 30.minutes
    val limit = 2.hours

    val lastOffDutyDefer = hosAlg.getLastCanOffDutyDeferEvent(lastDayOfInterval.toLocalDate())

    // Without a deferral event for today, or with one marking no deferral or day 1, the rule does
    // not apply.
    if (lastOffDutyDefer == null || lastOffDutyDefer.eventType.isCanOffDutyDeferNone || lastOffDutyDefer.eventType.isCanOffDutyDeferDay1) {
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = limit,
            clock = Duration.MAX_DURATION
        )
    }

    if (hosAlg.operatingZone.isCanSouth && lastOffDutyDefer.eventType.isCanOffDutyDeferDay2) {
        val tomorrow = lastDayOfInterval.plusDays(1)
        // Unlike part c, the deferred time is read from the day 2 event itself.
        val timeDeferred = lastOffDutyDefer.canOffDutyTimeDeferred
        val mustbeTaken = timeDeferred + 8.hours

        val dayIntv = Interval(lastDayOfInterval, instant)
        // Only the part of each off-duty interval between the start of today and the instant is
        // counted.
        var offDutyIntvs = hosAlg.allOffDutyTypeIntervals.mapNotNull {
            it.intv.overlap(dayIntv)
        }.toMutableList()

        // If currently Off-duty/Sleeper or waiting at site, extend the current off duty time to the end of the day.
        val lastStatus = hosAlg.findDutyStatus(instant).component2()

        if (lastStatus.eventType.isOffDutyType || lastStatus.eventType.isSleeper || lastStatus.eventType.isWaitingAtSite) {
            val last = offDutyIntvs.lastOrNull()
            // A current off-duty status that continues the last clipped interval is merged with
            // it, so that period is not counted twice.
            if (last != null && last.end == lastStatus.eventTime) {
                offDutyIntvs = offDutyIntvs.dropLast(1).toMutableList()
                offDutyIntvs.add(Interval(last.start, tomorrow))
            } else {
                offDutyIntvs.add(Interval(lastStatus.eventTime, tomorrow))
            }
        }
        // Breaks shorter than 30 minutes do not count toward the required off-duty time.
        val offDurations =
            offDutyIntvs.map { interval -> interval.toDuration() }
                .filter { duration -> duration >= shortBreak }

        val accumulatedBreakTime = offDurations.fold(Duration.ZERO) { total, duration -> total + duration }

        // This is the qualifying off-duty time left over after the required 8 hours plus the
        // deferred time, e.g. 11 hours off with 1 hour deferred leaves 2 hours.
        val shortIntvOff = accumulatedBreakTime - mustbeTaken

        // If enough off-duty time beyond the requirement was taken, the rule does not limit the day
        val driveLimitsTime =
            if (shortIntvOff >= limit) {
                DateTime.MAX_DATE_TIME
            } else {
                // The cutoff moves back from midnight by the amount still short of the 2 hour
                // limit; it is never earlier than the start of the current status.
                maxOf(
                    tomorrow.plus(shortIntvOff - limit),
                    lastStatus.eventTime
                )
            }

        // Only calculate clock if not next day
        val clock =
            if (driveLimitsTime != DateTime.MAX_DATE_TIME && driveLimitsTime < tomorrow) {
                val clock = Duration(instant, driveLimitsTime)
                RClock(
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
                RClock(
                    rule = rule,
                    timeStamp = instant,
                    limit = limit,
                    clock = Duration.MAX_DURATION
                )
            }
        return clock
    } else { // Only apply to South of the 60th Parallel
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = limit,
            clock = Duration.MAX_DURATION
        )
    }
}
