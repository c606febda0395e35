package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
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

/**
 * Canadian off-duty deferral clock for day 2 (section 16(b)): 20-hour limit.
 */
fun can16PartbDailyOffDutyDeferralHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val ruleType = RDrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS
    val dayStartDateTime = hosAlg.toStartOfDayDateTime(instant)
    val lastOffDutyDeferral = hosAlg.getLastCanOffDutyDeferEvent(dayStartDateTime.toLocalDate())

    val limit = 20.hours
    val violationOffset = Duration.MAX_DURATION

    // With no deferral, no deferral choice, or day 1 of a deferral, this clock does not apply.
    if (lastOffDutyDeferral == null ||
        lastOffDutyDeferral.eventType.isCanOffDutyDeferNone() ||
        lastOffDutyDeferral.eventType.isCanOffDutyDeferDay1()
    ) {
        return RClock(ruleType, instant, limit, violationOffset)
    }

    if (hosAlg.operatingZone.isCanSouth() && lastOffDutyDeferral.eventType.isCanOffDutyDeferDay2()) {
        // Yesterday start - one shift can span days
        val prevYesterdayStartDateTime = dayStartDateTime.minusDays(1)
        val nextDayStartDateTime = dayStartDateTime.plusDays(1)
        val dayInterval = Interval(dayStartDateTime, instant)

        val allOffDutyHoursToday = hosAlg.allOffDutyTypeIntervals
            .mapNotNull { offDutyPeriod ->
                offDutyPeriod.intv.overlap(dayInterval)
            }.toMutableList()


        // Look at current event to see if the off-duty period should be extended (for comparison to longest off-duty time)
        val currentDutyStatus = hosAlg.findDutyStatus(instant)
        val currentEvent = currentDutyStatus.second

        if (currentEvent.eventType.isOffDutyType() ||
            currentEvent.eventType.isSleeper() ||
            currentEvent.eventType.isWaitingAtSite()
        ) {
            // If the current event is off-duty, sleeper or waiting at site, then we extend the time up to the end of the day.
            // We only care about the longest period, so no reason to add further off-duty time.
            val lastOffDutyInterval: Interval? = allOffDutyHoursToday.lastOrNull()
            if (lastOffDutyInterval != null && lastOffDutyInterval.end == currentEvent.eventTime) {
                // This add goes to a new list and is discarded, so allOffDutyHoursToday is not
                // changed by this branch.
                allOffDutyHoursToday.dropLast(1).toMutableList()
                    .add(Interval(lastOffDutyInterval.start, nextDayStartDateTime))
            } else {
                allOffDutyHoursToday.add(Interval(currentEvent.eventTime, nextDayStartDateTime))
            }

        }

        // Off-duty time counted from now until the start of the following day
        val longHaulDailyOffDutyTimeAfterMidnight = (hosAlg as RHosAlgCan).npc8sum(
            Interval(instant, nextDayStartDateTime)
        )

        // Daily off-duty hours from the start of yesterday up to the start of the following day
        val longHaulDailyOffDutyToEnd = hosAlg.calcCanDailyOffDutyHours(
            prevYesterdayStartDateTime,
            nextDayStartDateTime
        )

        // Total off-duty hours over yesterday and today plus off-duty time from now until the next
        // day starts, checked against the 20-hour limit.
        val longHaulDailyOffDutyTotal =
            longHaulDailyOffDutyToEnd + longHaulDailyOffDutyTimeAfterMidnight

        // Off duty or sleeper never triggers this clock; waiting at site falls through to the
        // deadline calculation.
        val reset = if (currentEvent.eventType.isOffDutyType() ||
            currentEvent.eventType.isSleeper()
        ) {
            DateTime.MAX_DATE_TIME
        } else if (longHaulDailyOffDutyTotal > 20.hours) {
            // For example, 18h counted and 4h planned ahead gives a deadline 2 hours after now,
            // but never earlier than the current event start.
            maxOf(
                instant + longHaulDailyOffDutyToEnd + longHaulDailyOffDutyTimeAfterMidnight - 20.hours,
                currentEvent.eventTime,
            )
        } else {
            maxOf(instant - 20.hours + longHaulDailyOffDutyToEnd, currentEvent.eventTime)
        }

        // A deadline at or past the next day start is not reported, and neither is MAX_DATE_TIME,
        // which means no deadline.
        return if (reset != DateTime.MAX_DATE_TIME && reset < nextDayStartDateTime) {
            val nonCompliance = Duration(instant, reset)
            val violation = RDriverViolation(ruleType, limit, reset)
            val warning = RDriverWarning(ruleType, limit, reset)

            RClock(
                ruleType, instant, limit, nonCompliance,
                if (reset < currentEvent.endTimestamp) violation else null,
                if (reset < currentEvent.endTimestamp) warning else null
            )
        } else {
            RClock(
                ruleType, instant, limit, violationOffset
            )
        }
    }

    return RClock(ruleType, instant, limit, violationOffset)
}
