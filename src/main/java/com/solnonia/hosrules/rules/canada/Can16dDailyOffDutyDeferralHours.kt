/*
 * Computes the Can16 part d clock. It caps driving across two calendar days at 26 hours when the
 * previous day carries a deferral event that is neither "none" nor "day 2". If that event is
 * missing or doesn't apply, or the zone is north, the clock is unlimited (clock MAX, limit still
 * 26 hours). Otherwise yesterday's and today's drive time are added to project when the 26 hours
 * run out. A real countdown is returned only while driving, and only if that moment falls before
 * the next day begins.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay2
import com.solnonia.hosrules.extensions.isCanOffDutyDeferNone
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.hours

/*
When off-duty time was deferred from the previous day (day 1), the driving time of the previous day
    and the current day together is limited to 26 hours. Does not apply north of the 60th Parallel.
 */
internal fun can16PartdDailyOffDutyDeferralHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val rule = RDrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS
    // Start of the calendar day holding instant; it anchors both the previous-day lookup and the
    // next-day cutoff.
    val lastDayOfInterval = hosAlg.toStartOfDayDateTime(instant)
    val prevDay = lastDayOfInterval.minusDays(1)

    val lastOffDutyDefer = hosAlg.getLastCanOffDutyDeferEvent(prevDay.toLocalDate())

    val limit = 26.hours

    // Even these early returns carry the 26 hour limit, so callers still see the limit next to an
    // unlimited clock.
    if (lastOffDutyDefer == null || lastOffDutyDefer.eventType.isCanOffDutyDeferNone || lastOffDutyDefer.eventType.isCanOffDutyDeferDay2) {
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = limit,
            clock = Duration.MAX_DURATION
        )
    }

    if (hosAlg.operatingZone.isCanNorth) {
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = limit,
            clock = Duration.MAX_DURATION
        )
    }

    val tomorrow = lastDayOfInterval.plusDays(1)

    // today + yesterday driving
    val duration = hosAlg.calcDailyDriveHours(prevDay.toLocalDate())
        .plus(hosAlg.calcDailyDriveHours(instant))
    // Projects the moment the 26 hours run out if driving continues from instant; e.g. 10 h
    // yesterday plus 12 h today at 15:00 gives 15:00 + 26 h − 22 h = 19:00, a clock of 4 h.
    val driveLimitsTime = instant.plus(limit).minus(duration)

    val lastStatus = hosAlg.findDutyStatus(instant).component2()

    val clock =
        // Only calculate clock if not next day
        if (driveLimitsTime < tomorrow && lastStatus.eventType.isDriving) {
            val clock = Duration(instant, driveLimitsTime)
            // Violation and warning are set only when the cutoff falls before the end of the
            // current driving status.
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
}
