/*
 * Computes the 24-day oil well service cycle clock. The value from
 * calcCanOilFieldServiceOffDutyDays is subtracted from a fixed 24-day limit. The clock is graded
 * by duty event only when the oil well service permit exception is present. Without the permit,
 * the remaining time is still reported, but no flags are raised.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOilWellServicePermit
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

/**
 * CAN Standard 63: oil well service cycle of 24 days, enforced only with an oil well service permit
 */
internal fun can63OilWellCycleDutyHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val clockType = RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS
    val limit = Duration.standardDays(24)
    // For example, a result of 20 days leaves 4 days remaining.
    val remaining = limit - hosAlg.calcCanOilFieldServiceOffDutyDays(instant)

    // This early return passes no isEligible argument, so the RClock default applies. Unlike the
    // Cycle 2 rules, it keeps the computed remaining time rather than the full limit.
    if (!hosAlg.exceptions.isCanOilWellServicePermit()) return RClock(clockType, instant, limit, remaining)

    val (_, history) = hosAlg.findDutyStatus(instant)
    // The time is clamped to the event start, so an already exceeded limit is dated no earlier
    // than the current event.
    val violationTime = maxOf(instant.plus(remaining), history.eventTime)

    return when {
        // Rest types are checked before on duty and driving and are always eligible.
        history.eventType.isOffDutyType() || history.eventType.isSleeper() || history.eventType.isWaitingAtSite() -> RClock(
            clockType,
            instant,
            limit,
            remaining,
            isEligible = true,
        )

        // Only a warning is possible while on duty, and only if the limit runs out before the
        // event ends.
        history.eventType.isOnDutyType() -> RClock(
            clockType,
            instant,
            limit,
            remaining,
            warning = RDriverWarning(clockType, limit, violationTime).takeIf { violationTime < history.endTimestamp },
            isEligible = false,
        )

        history.eventType.isDriving() -> {
            // drivingViolationTime uses the same max as violationTime, so both flags share one
            // timestamp.
            val drivingViolationTime = maxOf(instant.plus(remaining), history.eventTime)
            RClock(
                clockType,
                instant,
                limit,
                remaining,
                violation = RDriverViolation(clockType, limit, drivingViolationTime)
                    .takeIf { drivingViolationTime < history.endTimestamp },
                warning = RDriverWarning(clockType, limit, drivingViolationTime)
                    .takeIf { drivingViolationTime < history.endTimestamp },
                isEligible = false,
            )
        }

        else -> throw RuntimeException("Not reached")
    }
}
