/*
 * Computes the pessimistic shift elapsed-hours clock under its own rule type. It uses the
 * pessimistic property from RHosAlgUsa at instant. When isAlaska holds it takes the optimistic
 * elapsed value, otherwise the pessimistic one, and subtracts the result from the shift elapsed
 * limit. The rest of the flow matches the optimistic clock: exemption, rest exclusion and findings
 * are all chosen by the duty status at instant.
 */
package com.solnonia.hosrules.rules.usa

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isShortHaul
import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime

fun usaShiftElapsedHoursPessimistic(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val ruleType = RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC
        val finalHistory = hosAlg.findDutyStatus(instant).second
        val driveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
        val shiftElapsedLimit = driveLimits.getShiftElapsedLimit(hosAlg)
        // hosAlg must be an RHosAlgUsa, or this cast throws ClassCastException.
        val shiftDriveDutyElapsed = (hosAlg as RHosAlgUsa).calcShiftDriveDutyElapsedHoursPessimisticProperty(instant)
        val remainingValue = shiftElapsedLimit - if (hosAlg.isAlaska) {
            shiftDriveDutyElapsed.optimisticElapsed
        } else {
            shiftDriveDutyElapsed.pessimisticElapsed
        }

        // An exempt short-haul driver falls through to the full evaluation. Any other exempt
        // driver gets an excluded clock with the full limit reported as remaining.
        if (hosAlg.isExemptFromDrivingRules && !hosAlg.isShortHaul) return RClock(
            ruleType,
            instant, shiftElapsedLimit, shiftElapsedLimit,
            isExcluded = true
        )

        // This projects from instant, and the result is never earlier than the event start.
        val eventTimeOrRemaining = maxOf(finalHistory.eventTime, instant.plus(remainingValue))

        return when {
            finalHistory.eventType.isOffDutyType || finalHistory.eventType.isSleeper || finalHistory.eventType.isWaitingAtSite -> {
                // Both flags come from the pessimistic property. A rest status whose event is
                // pessimistic stays included and can warn, even inside a taken rest period.
                val excluded = !shiftDriveDutyElapsed.isEventPessimistic &&
                    shiftDriveDutyElapsed.isPartOfTakenRestPeriod

                RClock(
                    ruleType, instant, shiftElapsedLimit, remainingValue,
                    warning = RDriverWarning(ruleType, shiftElapsedLimit, eventTimeOrRemaining).takeIf { !excluded && eventTimeOrRemaining < finalHistory.endTimestamp },
                    isExcluded = excluded
                )
            }

            finalHistory.eventType.isOnDutyType -> RClock(
                ruleType, instant, shiftElapsedLimit, remainingValue,
                warning = RDriverWarning(ruleType, shiftElapsedLimit, eventTimeOrRemaining).takeIf { eventTimeOrRemaining < finalHistory.endTimestamp },
                isExcluded = false
            )

            // Driving is the only branch that can raise a violation, and it uses the same
            // before-event-end test as the warning. For example, 2h left at 15:00 projects to
            // 17:00, so a driving event ending at 18:00 gets both.
            finalHistory.eventType.isDriving -> RClock(
                ruleType, instant, shiftElapsedLimit, remainingValue,
                violation = RDriverViolation(ruleType, shiftElapsedLimit, eventTimeOrRemaining).takeIf { eventTimeOrRemaining < finalHistory.endTimestamp },
                warning = RDriverWarning(ruleType, shiftElapsedLimit, eventTimeOrRemaining).takeIf { eventTimeOrRemaining < finalHistory.endTimestamp },
                isExcluded = false
            )

            else -> throw RuntimeException("Not reached")
        }
}
