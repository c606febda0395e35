/*
 * Computes the shift elapsed-hours clock from the pessimistic elapsed time of the legacy
 * split-sleeper calculation. That calculation also provides an optional eligibility hint for the
 * current event. Ferry drivers with enough sleeper time, the Alberta cycle and exempt drivers get
 * an eligible clock with no flags. Other cases are graded by the current duty event. The hint
 * replaces the fixed eligibility for rest and driving events, but not for on-duty events.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.algorithm.calcShiftDriveDutyElapsedHoursCanLegacy
import com.solnonia.hosrules.extensions.isCanFerry
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.hours

/**
 * CAN 13.3: shift elapsed hours
 *
 * Uses the pessimistic elapsed time of the legacy split sleeper calculation. Does not apply to ferry drivers with
 * at least 8 hours of daily sleeper time, to the Alberta cycle, or to drivers exempt from driving rules.
 */
internal fun can13Part3ShiftElapsedHoursPessimistic(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val clockType = RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC
    // The limit depends on hosAlg itself, not only on cargo and cycle.
    val limit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).getShiftElapsedLimit(hosAlg)
    // The cast runs before any exemption check, so every caller must pass an RHosAlgCan or the
    // cast throws.
    val elapsed = calcShiftDriveDutyElapsedHoursCanLegacy(instant, hosAlg as RHosAlgCan)
    // Example: a 16 h limit with 10 h pessimistic elapsed leaves 6 h.
    val remaining = limit - elapsed.pessimisticElapsed
    val currentEventIsEligible = elapsed.currentEventIsEligible
    // Both conditions are required: the ferry exception, and at least 8 hours of daily sleeper
    // time at the instant.
    val is8hrsSleeperCompliant = hosAlg.exceptions.isCanFerry() &&
        hosAlg.calcDailySleeperHours(instant) >= 8.hours

    if (is8hrsSleeperCompliant ||
        hosAlg.cycle == RCycle.Alberta ||
        hosAlg.isExemptFromDrivingRules()
    ) {
        // Exempt cases still report the computed remaining time, not the full limit.
        return RClock(clockType, instant, limit, remaining, isEligible = true)
    }

    val (_, history) = hosAlg.findDutyStatus(instant)
    // The time is the later of the event start and instant plus remaining, so a negative remaining
    // time cannot date the flag before this event.
    val violationTime = maxOf(history.eventTime, instant.plus(remaining))

    return when {
        // Rest events are eligible unless the legacy calculation reports otherwise. A null hint
        // falls back to true.
        history.eventType.isOffDutyType() || history.eventType.isSleeper() || history.eventType.isWaitingAtSite() -> RClock(
            clockType,
            instant,
            limit,
            remaining,
            isEligible = currentEventIsEligible ?: true,
        )

        // On-duty events are never eligible here and can only carry a warning.
        history.eventType.isOnDutyType() -> RClock(
            clockType,
            instant,
            limit,
            remaining,
            warning = RDriverWarning(clockType, limit, violationTime).takeIf { violationTime < history.endTimestamp },
            isEligible = false,
        )

        // Driving events default to not eligible when the hint is null, but the hint can make them
        // eligible while still carrying a violation.
        history.eventType.isDriving() -> RClock(
            clockType,
            instant,
            limit,
            remaining,
            violation = RDriverViolation(clockType, limit, violationTime).takeIf { violationTime < history.endTimestamp },
            warning = RDriverWarning(clockType, limit, violationTime).takeIf { violationTime < history.endTimestamp },
            isEligible = currentEventIsEligible ?: false,
        )

        else -> throw RuntimeException("Not reached")
    }
}
