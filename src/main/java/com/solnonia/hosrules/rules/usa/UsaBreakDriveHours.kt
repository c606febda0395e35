/*
 * Computes the clock for driving allowed before a 30-minute break. The rule type is
 * BREAK_DRIVE_HOURS for USA cycles and MEX_BREAK_DRIVE_HOURS for all other cycles. The remaining
 * value is the limit that RDriveLimits gives for the cargo and cycle, minus the driving since the
 * last 30-minute break. The duty status at instant then decides the result: rest types give an
 * excluded clock, on-duty can carry a warning, and driving can carry both a violation and a
 * warning.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromUsa30MinuteBreak
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

fun usaBreakDriveHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val ruleType = if (hosAlg.cycle.isUSA) RDrivingRuleType.BREAK_DRIVE_HOURS else RDrivingRuleType.MEX_BREAK_DRIVE_HOURS
        val driveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
        val limitValue = driveLimits.until30MinBreakLimit
        // hosAlg must be an RHosAlgUsa; any other RHosAlg makes this cast throw
        // ClassCastException.
        val drivingSinceLast30MinBreak: Duration = (hosAlg as RHosAlgUsa).calcDrivingSinceLast30MinBreak(instant)
        val remainingValue = limitValue - drivingSinceLast30MinBreak

        // Exempt drivers still get the computed remaining value, but the clock is marked excluded
        // and has no violation or warning.
        if (hosAlg.isExemptFromUsa30MinuteBreak) return RClock(
            ruleType,
            instant, limitValue, remainingValue,
            isExcluded = true
        )

        val finalHistory = hosAlg.findDutyStatus(instant).second
        // This is the projected limit time, and it is never earlier than the event start. A
        // finding is attached only when it falls before the event ends. For example, 3h left at
        // 10:00 projects to 13:00, which counts if the event runs to 14:00.
        val eventTimeOrRemaining = maxOf(finalHistory.eventTime, instant.plus(remainingValue))

        return when {
            finalHistory.eventType.isOffDutyType || finalHistory.eventType.isSleeper || finalHistory.eventType.isWaitingAtSite -> RClock(
                ruleType, instant, limitValue, remainingValue,
                null, null, true
            )

            finalHistory.eventType.isOnDutyType -> RClock(
                ruleType, instant, limitValue, remainingValue,
                warning = RDriverWarning(ruleType, limitValue, eventTimeOrRemaining).takeIf { eventTimeOrRemaining < finalHistory.endTimestamp },
                isExcluded = false
            )

            finalHistory.eventType.isDriving -> RClock(
                ruleType, instant, limitValue, remainingValue,
                violation = RDriverViolation(ruleType, limitValue, eventTimeOrRemaining).takeIf { eventTimeOrRemaining < finalHistory.endTimestamp },
                warning = RDriverWarning(ruleType, limitValue, eventTimeOrRemaining).takeIf { eventTimeOrRemaining < finalHistory.endTimestamp },
                isExcluded = false
            )

            else -> throw RuntimeException("Not reached")
        }
}
