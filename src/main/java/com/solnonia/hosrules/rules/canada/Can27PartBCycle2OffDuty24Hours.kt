/*
 * Computes the Cycle 2 clock for on-duty hours worked without a 24-hour off-duty break. The hours
 * counted since such a break are subtracted from the cargo and cycle's limit. The clock is then
 * graded by the current duty event, in the same order as the other Cycle 2 rule: exemptions first,
 * then rest types, on duty, and driving.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCanOilWellServicePermit
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.DateTime

/**
 * CAN Standard 27 Part B: Cycle 2 - 24 hours OFF DUTY
 *
 * Compares the on-duty hours accumulated without a 24 hour off-duty period against the Cycle 2 limit.
 */
internal fun can27PartBCycle2OffDuty24Hours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val clockType = RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS
    val limit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).canCycle2OnDutyHoursWithout24Off
    // A negative result means the limit was already passed before the instant.
    val remaining = limit - hosAlg.calcCanHoursOnDutyWithout24OffDutyHours(instant)

    if (!hosAlg.cycle.isCycle2() || hosAlg.isCan14DayFertilizer() ||
        hosAlg.exceptions.isCanOilWellServicePermit() ||
        hosAlg.isExemptFromDrivingRules()
    ) {
        // Drivers who are not in Cycle 2, or who are covered by the fertilizer, oil well permit or
        // general exemption, receive a full, eligible clock.
        return RClock(clockType, instant, limit, limit, isEligible = true)
    }

    val (_, history) = hosAlg.findDutyStatus(instant)
    // Taking the later of the two values keeps the flag time inside the current event. For
    // example, 1 h remaining at 15:00 with the event starting at 14:00 gives 16:00.
    val violationTime = maxOf(instant.plus(remaining), history.eventTime)

    return when {
        // Rest-like events are eligible and never flagged, even if remaining is negative.
        history.eventType.isOffDutyType() || history.eventType.isSleeper() || history.eventType.isWaitingAtSite() -> RClock(
            clockType,
            instant,
            limit,
            remaining,
            isEligible = true,
        )

        // Warning only: on-duty work here is never reported as a violation.
        history.eventType.isOnDutyType() -> RClock(
            clockType,
            instant,
            limit,
            remaining,
            warning = RDriverWarning(clockType, limit, violationTime).takeIf { violationTime < history.endTimestamp },
            isEligible = false,
        )

        // A flag is attached only if violationTime is earlier than the end of the driving event.
        // Otherwise both stay null.
        history.eventType.isDriving() -> RClock(
            clockType,
            instant,
            limit,
            remaining,
            violation = RDriverViolation(clockType, limit, violationTime).takeIf { violationTime < history.endTimestamp },
            warning = RDriverWarning(clockType, limit, violationTime).takeIf { violationTime < history.endTimestamp },
            isEligible = false,
        )

        else -> throw RuntimeException("Not reached")
    }
}
