/*
 * Computes the Canadian 16(a) clock for the first day of an off-duty deferral, with an 8-hour
 * limit. The public function delegates to a private helper and keeps only the clock from the
 * returned pair; the second element is null on every path. The helper applies only when the day's
 * last deferral event is day 1 and the zone is Canada-south. In that case it collects today's
 * off-duty intervals, extends an ongoing off-duty or sleeper period to the next day start, and
 * takes the longest one. Depending on the current duty status, it then either checks compliance
 * directly or projects a reset time.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.hours

/**
 * Canadian off-duty deferral clock for day 1 (section 16(a)).
 */
fun can16PartaDailyOffDutyDeferralHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    // Only the clock is used, because the helper pairs every result with null.
    return can16DailyOffDutyDeferralHoursDay1(hosAlg, instant).first
}

/**
 * Checks the 8-hour limit on day 1 of an off-duty deferral.
 */
private fun can16DailyOffDutyDeferralHoursDay1(
    hosAlg: RHosAlg<*>,
    instant: DateTime
): Pair<RClock, Duration?> {
    val ruleType = RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val dayStartDateTime = hosAlg.toStartOfDayDateTime(instant)
    val lastOffDutyDeferral = hosAlg.getLastCanOffDutyDeferEvent(dayStartDateTime.toLocalDate())

    // The non-compliance point defaults to the maximum duration, so every non-applicable path
    // reports no deadline.
    val limit = 8.hours
    val violationOffset = Duration.MAX_DURATION

    // With no deferral, a "none" deferral or a day-2 deferral, the day-1 rule does not apply.
    if (lastOffDutyDeferral == null ||
        lastOffDutyDeferral.eventType.isCanOffDutyDeferNone() ||
        lastOffDutyDeferral.eventType.isCanOffDutyDeferDay2()
    ) {
        return Pair(RClock(ruleType, instant, limit, violationOffset), null)
    }

    if (hosAlg.operatingZone.isCanSouth() && lastOffDutyDeferral.eventType.isCanOffDutyDeferDay1()) {
        val nextDayStartDateTime = dayStartDateTime.plusDays(1)

        // Daily off-duty hours less than 8 hours (ODH)
        val offDutyLessThan8Hours = (hosAlg as RHosAlgCan).odhnpc8(dayStartDateTime, instant)

        // Off-duty time deferred by the deferral event
        val canOffDutyTimeDeferredPart1 = lastOffDutyDeferral.canOffDutyTimeDeferred

        val dayInterval = Interval(dayStartDateTime, instant)
        // Each off-duty interval is clipped to the part of today up to the instant. Intervals for
        // which overlap yields null are dropped, so the list holds only today's pieces.
        var offDutyToTodayEnd = hosAlg.allOffDutyTypeIntervals
            .mapNotNull { offDutyPeriod ->
                offDutyPeriod.intv.overlap(dayInterval)
            }.toMutableList()

        // Look at current event to see if the off-duty period should be extended (for comparison to longest off-duty time)
        val currentDutyStatus = hosAlg.findDutyStatus(instant)
        val currentEvent = currentDutyStatus.second

        if (currentEvent.eventType.isOffDutyType() || currentEvent.eventType.isSleeper()) {
            // If the current event is off-duty or sleeper, then we extend the time up to the end of the day.
            // We only care about the longest period, so no reason to add further off-duty time.
            val lastOffDutyInterval: Interval? = offDutyToTodayEnd.lastOrNull()
            // If the last clipped interval ends exactly where the current event starts, the two
            // are merged into one period running to the next day start. For example, 02:00–06:00
            // followed by sleeper time from 06:00 becomes 02:00 to midnight, which is 22 hours.
            // Without this merge, the longest-period value would be understated. Waiting at site
            // is not extended here.
            if (lastOffDutyInterval != null && lastOffDutyInterval.end == currentEvent.eventTime) {
                offDutyToTodayEnd = offDutyToTodayEnd.dropLast(1).toMutableList()
                offDutyToTodayEnd.add(Interval(lastOffDutyInterval.start, nextDayStartDateTime))
            } else {
                offDutyToTodayEnd.add(Interval(currentEvent.eventTime, nextDayStartDateTime))
            }
        }

        // Longest off-duty period of the day
        val canOffDutyTimeDeferredPart2 =
            offDutyToTodayEnd.maxByOrNull { it.toDuration() }?.toDuration() ?: Duration.ZERO

        return if (currentEvent.eventType.isOffDutyType() ||
            currentEvent.eventType.isSleeper() ||
            currentEvent.eventType.isWaitingAtSite()
        ) {
            // Part of the longest off-duty period beyond 8 hours
            val canDailyOffDutyHours = maxOf(canOffDutyTimeDeferredPart2 - 8.hours, Duration.ZERO)

            val canDailyOffDutyHoursTotal =
                offDutyLessThan8Hours + canOffDutyTimeDeferredPart1 + canDailyOffDutyHours


            // Compliance needs a single period of at least 8 hours, plus at least 2 hours in total
            // from three sources: the odhnpc8 value, the time deferred by the deferral event, and
            // the part of the longest period beyond 8 hours. For example, 9h longest + 30m + 30m
            // gives 1h + 1h = 2h, so the day is compliant.
            val canDailyOffDutyHoursCompliant =
                canOffDutyTimeDeferredPart2 >= 8.hours && canDailyOffDutyHoursTotal >= 2.hours

            if (canDailyOffDutyHoursCompliant) {
                Pair(RClock(
                    ruleType,
                    instant,
                    limit,
                    violationOffset
                ), null)
            } else {
                // When non-compliant, the violation is dated at the current event's end,
                // non-compliance is zero and the clock is still flagged exempted.
                val reset = currentEvent.endTimestamp
                val nonCompliance = Duration.ZERO
                val ruleExempted = true
                Pair(RClock(
                    ruleType,
                    instant,
                    limit,
                    nonCompliance,
                    violation = RDriverViolation(ruleType, limit, reset),
                    ruleExempted = ruleExempted,
                ), null)
            }
        } else if (currentEvent.eventType.isOnDutyType() || currentEvent.eventType.isDriving()) {
            // This is what remains of the 2 hours after the odhnpc8 value and the deferred time.
            // For example, 2h − 30m − 30m leaves 1h, and the reset is then 1 hour before the
            // instant plus the npc8sum time ahead.
            val offDutyLessThan8HoursLimit = 2.hours - offDutyLessThan8Hours - canOffDutyTimeDeferredPart1
            val npc8 = hosAlg.npc8sum(Interval(instant, nextDayStartDateTime))
            val offDutyLessThan8HoursReset = if (offDutyLessThan8HoursLimit > Duration.ZERO) {
                maxOf((instant + npc8) - offDutyLessThan8HoursLimit, currentEvent.eventTime)
            } else {
                DateTime.MAX_DATE_TIME
            }

            val longest8reset =
                if (canOffDutyTimeDeferredPart2 < 8.hours) {
                    // If no 8-hour period exists yet, 8 hours before the next day start is the
                    // last moment from which one could still fit before the day ends. The reset is
                    // clamped so it is never earlier than the current event's start.
                    maxOf((nextDayStartDateTime - 8.hours), currentEvent.eventTime)
                } else {
                    DateTime.MAX_DATE_TIME
                }

            // The earlier of the two deadlines wins, and MAX_DATE_TIME stands for "no deadline" on
            // either side.
            val reset = minOf(offDutyLessThan8HoursReset, longest8reset)
            if (reset < nextDayStartDateTime) {
                val nonCompliance = Duration(instant, reset)
                val violation = RDriverViolation(ruleType, limit, reset)
                val warning = RDriverWarning(ruleType, limit, reset)
                Pair(RClock(
                    ruleType,
                    instant,
                    limit,
                    nonCompliance,
                    if (reset < currentEvent.endTimestamp) violation else null,
                    if (reset < currentEvent.endTimestamp) warning else null
                ), null)
            } else {
                Pair(RClock(
                    ruleType,
                    instant,
                    limit,
                    violationOffset
                ), null)
            }
        } else {
            // Any event type outside the off-duty, sleeper, waiting, on-duty and driving
            // predicates ends here with an exception.
            throw RuntimeException("Not reached")
        }
    }

    // This is reached outside the Canada-south zone, or for a deferral type that is neither none,
    // day 1 nor day 2.
    return Pair(RClock(ruleType, instant, limit, violationOffset), null)
}
