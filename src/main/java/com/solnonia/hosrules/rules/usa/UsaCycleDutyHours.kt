/*
 * Computes the cycle duty-hours clock: the cycle duty limit for the cargo and cycle, minus the
 * duty hours counted in the cycle up to instant. Exempt drivers get an excluded clock. Otherwise
 * the duty status at instant chooses between an excluded rest clock, a possible warning while on
 * duty, and a possible violation plus warning while driving. A finding is kept only when the
 * projected time lands within the day of instant.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime

fun usaCycleDutyHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val ruleType = RDrivingRuleType.CYCLE_DUTY_HOURS
        val driveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
        val cycleDutyHoursLimit = driveLimits.cycleDutyLimit
        val cycleHours = hosAlg.calcCycleDutyHours(instant)
        val remainingValue = cycleDutyHoursLimit - cycleHours
        val startOfToday: DateTime = hosAlg.toStartOfDayDateTime(instant)
        val startOfNextDay: DateTime = startOfToday.plusDays(1)

        if (hosAlg.isExemptFromDrivingRules) return RClock(
            ruleType,
            instant, cycleDutyHoursLimit, remainingValue,
            isExcluded = true
        )

        val finalHistory = hosAlg.findDutyStatus(instant).second
        val eventTimeOrRemaining = maxOf(finalHistory.eventTime, instant.plus(remainingValue))
        // This is true only when the projection lies at or after startOfToday and before the
        // earlier of the event end and startOfNextDay. For example, 5h left at 20:00 projects to
        // 01:00 the next day, which is past startOfNextDay. So no warning or violation is raised,
        // even if the event lasts longer.
        val isApplicable = eventTimeOrRemaining >= startOfToday && eventTimeOrRemaining < (minOf(finalHistory.endTimestamp, startOfNextDay))

        return when {
            finalHistory.eventType.isOffDutyType || finalHistory.eventType.isSleeper || finalHistory.eventType.isWaitingAtSite -> RClock(
                ruleType, instant, cycleDutyHoursLimit,
                remainingValue, null, null, true
            )

            finalHistory.eventType.isOnDutyType -> RClock(
                ruleType, instant, cycleDutyHoursLimit, remainingValue,
                warning = RDriverWarning(ruleType, cycleDutyHoursLimit, eventTimeOrRemaining).takeIf { isApplicable },
                isExcluded = false
            )

            // The positional arguments here are violation, warning and isExcluded, in that order;
            // both findings share the isApplicable test.
            finalHistory.eventType.isDriving -> RClock(
                ruleType, instant, cycleDutyHoursLimit, remainingValue,
                RDriverViolation(ruleType, cycleDutyHoursLimit, eventTimeOrRemaining).takeIf { isApplicable },
                RDriverWarning(ruleType, cycleDutyHoursLimit, eventTimeOrRemaining).takeIf { isApplicable },
                false
            )

            else -> throw RuntimeException("Not reached")
        }
}
