/*
 * Computes the optimistic shift elapsed-hours clock. The shift elapsed limit for hosAlg is reduced
 * by the elapsed time. Passenger cargo uses calcShiftElapsedHours, and all other cargo uses the
 * elapsed part of the property that RHosAlgUsa computes at instant. That property also says
 * whether a rest status is part of a taken rest period, which can exclude the clock while resting.
 * Driving can raise a violation and a warning, while on-duty and rest can raise only a warning.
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
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime

fun usaShiftElapsedHoursOptimistic(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val ruleType = RDrivingRuleType.SHIFT_ELAPSED_HOURS
        val finalHistory = hosAlg.findDutyStatus(instant).second
        val driveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
        val shiftElapsedLimit = driveLimits.getShiftElapsedLimit(hosAlg)
        // hosAlg must be an RHosAlgUsa, or this cast throws ClassCastException. The property is
        // computed even for passenger cargo because the rest branch reads its flags.
        val shiftDriveDutyElapsed = (hosAlg as RHosAlgUsa).calcShiftDriveDutyElapsedHoursProperty(instant)
        val remainingValue = shiftElapsedLimit - if (hosAlg.cargo == RCargo.PASSENGER) {
            hosAlg.calcShiftElapsedHours(instant)
        } else {
            shiftDriveDutyElapsed.elapsed
        }

        // Short-haul drivers are still evaluated even when exempt. Other exempt drivers get the
        // full limit as the remaining value and an excluded clock.
        if (hosAlg.isExemptFromDrivingRules && !hosAlg.isShortHaul) return RClock(
            ruleType,
            instant, shiftElapsedLimit, shiftElapsedLimit,
            isExcluded = true
        )

        // This projects from instant, and the result never falls before the event start.
        val eventTimeOrRemaining = maxOf(finalHistory.eventTime, instant.plus(remainingValue))

        return when {
            finalHistory.eventType.isOffDutyType || finalHistory.eventType.isSleeper || finalHistory.eventType.isWaitingAtSite -> {
                // Rest is excluded only when the property marks it as part of a taken rest period
                // and not pessimistic. An excluded rest clock carries no warning.
                val excluded = !shiftDriveDutyElapsed.isEventPessimistic &&
                    shiftDriveDutyElapsed.isPartOfTakenRestPeriod

                RClock(
                    ruleType, instant, shiftElapsedLimit, remainingValue,
                    warning = RDriverWarning(ruleType, shiftElapsedLimit, eventTimeOrRemaining).takeIf { !excluded && eventTimeOrRemaining < finalHistory.endTimestamp },
                    isExcluded = excluded
                )
            }

            // On-duty time never yields a violation here, only a warning when the projection falls
            // before the event ends.
            finalHistory.eventType.isOnDutyType -> RClock(
                ruleType, instant, shiftElapsedLimit, remainingValue,
                warning = RDriverWarning(ruleType, shiftElapsedLimit, eventTimeOrRemaining).takeIf { eventTimeOrRemaining < finalHistory.endTimestamp },
                isExcluded = false
            )

            finalHistory.eventType.isDriving -> RClock(
                ruleType, instant, shiftElapsedLimit, remainingValue,
                violation = RDriverViolation(ruleType, shiftElapsedLimit, eventTimeOrRemaining).takeIf { eventTimeOrRemaining < finalHistory.endTimestamp },
                warning = RDriverWarning(ruleType, shiftElapsedLimit, eventTimeOrRemaining).takeIf { eventTimeOrRemaining < finalHistory.endTimestamp },
                isExcluded = false
            )

            else -> throw RuntimeException("Not reached")
        }
}
