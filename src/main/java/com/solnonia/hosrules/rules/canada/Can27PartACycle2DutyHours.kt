/*
 * Computes the Cycle 2 duty-hours clock at one instant by subtracting the cycle duty hours counted
 * up to that instant from the cargo and cycle's duty limit. Exempt drivers get a full clock.
 * Otherwise the type of the current duty event decides eligibility, and whether a warning or
 * violation falls inside that event.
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
 * CAN Standard 27 Part A: Cycle 2 duty hours
 *
 * Compares the on-duty hours accumulated in the cycle against the Cycle 2 duty limit.
 * Off duty, sleeper and waiting at site do not count against the limit.
 */
internal fun can27PartACycle2DutyHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val clockType = RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS
    val limit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).cycleDutyLimit
    // Remaining goes negative once counted hours pass the limit.
    val remaining = limit - hosAlg.calcCycleDutyHours(instant)

    if (!hosAlg.cycle.isCycle2() || hosAlg.isCan14DayFertilizer() ||
        hosAlg.exceptions.isCanOilWellServicePermit() ||
        hosAlg.isExemptFromDrivingRules()
    ) {
        // Exempt cases report the whole limit as remaining, ignoring hours already worked.
        return RClock(clockType, instant, limit, limit, isEligible = true)
    }

    val (_, history) = hosAlg.findDutyStatus(instant)
    // Example: 3 h remaining at 10:00, in an event that began at 08:00, gives 13:00. With -3 h
    // remaining the sum is 07:00, which is raised to 08:00 so the time is never earlier than the
    // current event.
    val violationTime = maxOf(instant.plus(remaining), history.eventTime)

    return when {
        // These types are tested first, so they win over the later branches and never carry a
        // flag.
        history.eventType.isOffDutyType() || history.eventType.isSleeper() || history.eventType.isWaitingAtSite() -> RClock(
            clockType,
            instant,
            limit,
            remaining,
            isEligible = true,
        )

        // On-duty time draws only a warning, and only when the limit runs out before this event
        // ends.
        history.eventType.isOnDutyType() -> RClock(
            clockType,
            instant,
            limit,
            remaining,
            warning = RDriverWarning(clockType, limit, violationTime).takeIf { violationTime < history.endTimestamp },
            isEligible = false,
        )

        // Driving past the limit within this event yields both a violation and a warning at the
        // same time.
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
