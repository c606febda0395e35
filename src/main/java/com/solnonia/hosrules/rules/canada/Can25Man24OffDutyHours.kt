/*
 * Computes the clock for days worked without 24 consecutive off-duty hours, with a 7-day limit on
 * the British Columbia cycle and 14 days elsewhere. The remaining days are the limit minus a count
 * supplied by hosAlg. Oil well service permit, Alberta cycle, 14-day fertilizer and general
 * exemptions get an unlimited clock. Otherwise the current duty status decides whether the cutoff
 * brings nothing, a warning only, or both a violation and a warning.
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
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.days

/*
Limits the number of days with on-duty time without a reset of 24 consecutive off duty hours:
    7 days on the British Columbia cycle, 14 days otherwise.
 */
internal fun can25Man24OffDutyHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
    val rule = RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS

    // The limit is a Duration of days and the count from hosAlg is subtracted from it; with 14
    // days and 13 counted, clock is 1 day.
    val limit = (if (hosAlg.cycle == RCycle.BritishColumbia) 7 else 14).days

    // Days left before 24 consecutive off duty hours are required
    val clock = limit.minus(hosAlg.calcCanDaysOnDutyWithout24OffDutyHours(instant))

    // Exempt drivers still get the computed clock, flagged unlimited so no warning or violation is
    // attached.
    if (hosAlg.exceptions.isCanOilWellServicePermit ||
        hosAlg.cycle == RCycle.Alberta || hosAlg.isCan14DayFertilizer ||
        hosAlg.isExemptFromDrivingRules
        // No rule limits
    ) {
        return RClock(
            rule = rule,
            timeStamp = instant,
            limit = limit,
            clock = clock,
            unlimited = true
        )
    }

    val driverHis = hosAlg.findDutyStatus(instant).component2()
    // The cutoff never lies before the start of the current status, so an overdrawn clock maps to
    // that status start rather than to a past moment.
    val driveLimitsTime = maxOf(instant + clock, driverHis.eventTime)

    // Any status outside the four handled kinds throws, so a new status type must be handled here.
    val ret = when {
        // Off duty, sleeper or waiting at site is not limited
        driverHis.eventType.isOffDutyType || driverHis.eventType.isSleeper || driverHis.eventType.isWaitingAtSite -> {
            RClock(
                rule = rule,
                timeStamp = instant,
                limit = limit,
                clock = clock,
                unlimited = true
            )
        }
        // On duty only gets a warning
        driverHis.eventType.isOnDutyType -> {
            RClock(
                rule = rule,
                timeStamp = instant,
                limit = limit,
                clock = clock,
                warningTimeStamp = RDriverWarning(rule, limit, driveLimitsTime)
                    .takeIf { driveLimitsTime < driverHis.endTimestamp },
                unlimited = false
            )
        }
        // Driving gets a violation and a warning
        driverHis.eventType.isDriving -> {
            RClock(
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
        }
        else -> throw RuntimeException("Not reached")
    }

    return ret
}
