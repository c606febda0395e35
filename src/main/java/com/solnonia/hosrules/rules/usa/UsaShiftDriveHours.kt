/*
 * Computes the shift driving-hours clock. The rule type is SHIFT_DRIVE_HOURS for USA cycles and
 * MEX_SHIFT_DRIVE_HOURS otherwise. The shift drive limit, chosen by RDriveLimits using hosAlg,
 * minus the shift driving counted at instant gives the remaining value and the projected limit
 * time. Only a driving status can raise a violation or warning; every other duty type, and any
 * exempt driver, gets an excluded clock.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime

fun usaShiftDriveHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {

    val ruleType = if (hosAlg.cycle.isUSA) RDrivingRuleType.SHIFT_DRIVE_HOURS else RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS
        val finalHistory = hosAlg.findDutyStatus(instant).second
        val driveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
        val shiftDrivingLimit = driveLimits.getShiftDriveLimit(hosAlg)
        val shiftDriving = hosAlg.calcShiftDriveHours(instant)
        val remainingValue = shiftDrivingLimit - shiftDriving
        // This projects from instant, not from the event start. For example, with 3h remaining at
        // an instant of 09:00, it gives 12:00 whatever the start of the driving event.
        val eventTimeOrRemaining = maxOf(finalHistory.eventTime, instant.plus(remainingValue))

        // The projection above is computed before this check but is not used by the exempt result.
        if (hosAlg.isExemptFromDrivingRules) return RClock(
            ruleType,
            instant, shiftDrivingLimit, remainingValue,
            isExcluded = true
        )

        return when {
            // On-duty is grouped with the rest types here, so non-driving work never raises a
            // finding from this rule.
            finalHistory.eventType.isOffDutyType || finalHistory.eventType.isSleeper || finalHistory.eventType.isWaitingAtSite || finalHistory.eventType.isOnDutyType -> RClock(
                ruleType, instant, shiftDrivingLimit, remainingValue,
                isExcluded = true
            )

            finalHistory.eventType.isDriving -> RClock(
                ruleType, instant, shiftDrivingLimit,
                remainingValue,
                violation = RDriverViolation(ruleType, shiftDrivingLimit, eventTimeOrRemaining).takeIf { eventTimeOrRemaining < finalHistory.endTimestamp },
                warning = RDriverWarning(ruleType, shiftDrivingLimit, eventTimeOrRemaining).takeIf { eventTimeOrRemaining < finalHistory.endTimestamp },
                isExcluded = false
            )

            else -> throw RuntimeException("Not reached")
        }
}
