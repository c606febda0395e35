/*
 * Computes the Cycle 1 duty-hours clock: the cycle duty limit looked up for the cargo and cycle,
 * minus the cycle duty hours hosAlg counts up to instant. Drivers not on Cycle 1 get an unlimited
 * clock reporting the full limit. Otherwise the current duty status decides whether reaching the
 * limit yields nothing, a warning, or a violation and a warning, each only if it falls before that
 * status ends.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isCanOilWellServicePermit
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
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

/*
Cycle 1 duty hours: a Cycle 1 driver must not drive once the cycle duty limit for the cargo and cycle
    has been used up.
 */
internal fun can26Cycle1DutyHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val rule = RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS
    val driverHis = hosAlg.findDutyStatus(instant).component2()
    val limit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).cycleDutyLimit
    // Remaining cycle duty hours
    val clock = limit - hosAlg.calcCycleDutyHours(instant)
    // Cutoff where the remaining hours run out, clamped to no earlier than the start of the
    // current status; e.g. with 2 hours left at 10:00 it is 12:00.
    val driveLimitsTime = maxOf(driverHis.eventTime, instant + clock)

    // Exempt drivers are unlimited here before the cycle check, so they never raise a warning or a
    // violation.
    if (hosAlg.isCan14DayFertilizer || hosAlg.exceptions.isCanOilWellServicePermit || hosAlg.isExemptFromDrivingRules) {
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = limit,
            clock = limit,
            unlimited = true
        )
    }

    // Outside Cycle 1 the rule doesn't limit, and clock reports the whole limit rather than the
    // remaining hours.
    if (!hosAlg.cycle.isCycle1) {
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = limit,
            clock = limit,
            unlimited = true
        )
    } else if (driverHis.eventType.isOffDutyType || driverHis.eventType.isSleeper || driverHis.eventType.isWaitingAtSite) {
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = limit,
            clock = clock,
            unlimited = true
        )
    } else if (driverHis.eventType.isOnDutyType) {
        // On duty without driving only warns at the cutoff; no violation is attached.
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = limit,
            clock = clock,
            warningTimeStamp = RDriverWarning(rule, limit, driveLimitsTime)
                .takeIf { driveLimitsTime < driverHis.endTimestamp },
            unlimited = false
        )
    } else if (driverHis.eventType.isDriving) {
        // Recomputed with the same expression as the outer cutoff, so both give the same moment.
        val driveLimitsTime = maxOf(driverHis.eventTime, instant + clock)
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = limit,
            clock = clock,
            violationTimeStamp = RDriverViolation(rule, limit, driveLimitsTime)
                .takeIf { driveLimitsTime < driverHis.endTimestamp },
            warningTimeStamp = RDriverWarning(rule, limit, driveLimitsTime)
                .takeIf { driveLimitsTime < driverHis.endTimestamp },
            unlimited = false
        )
    } else {
        // Reached only for a status type none of the branches cover.
        throw RuntimeException("Not reached")
    }
}
