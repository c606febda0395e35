/*
 * Computes the clock for the Alberta 30-minute-break rule at a given instant. It loads the drive
 * limits for the algorithm's cargo and cycle, then asks the Canadian algorithm how much driving is
 * left before a break is due. Outside the Alberta cycle the clock is marked as on exception.
 * Otherwise the current duty status picks the outcome: rest statuses give an exception, on-duty
 * gives only a warning, and driving gives both a warning and a violation. Warnings and violations
 * are attached only when they fall before the current duty status ends.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.extensions.isDriving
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

import kotlin.comparisons.maxOf

fun alberta7Part1BreakDriveHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
  val ruleType = RDrivingRuleType.ALBERTA_BREAK_HOURS
  val driveLimits = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle)
  val breakLimit = driveLimits.until30MinBreakLimit
  // The cast runs before the cycle check, so a non-Canadian algorithm throws here even when the
  // rule would not apply.
  val driveTimeLeft = (hosAlg as RHosAlgCan).calcUntilAlbertaBreak(instant, breakLimit)
  return when {
    // The check reads the cycle from the loaded limits, not from hosAlg.cycle directly.
    driveLimits.cycle != RCycle.Alberta -> {
      RClock(ruleType, instant, breakLimit, driveTimeLeft, isOnException = true)
    }
    else -> {
      val (_, dutyStatus) = hosAlg.findDutyStatus(instant)
      // The result is clamped to the start of the current status. For example, at 10:00 with -30
      // min left and a status that began at 09:50, the sum gives 09:30 but warningTime becomes
      // 09:50.
      val warningTime = maxOf(dutyStatus.eventTime, instant + driveTimeLeft)
      when {
        // The branches are tested in order, so a type that matches several predicates takes the
        // first branch it matches.
        dutyStatus.eventType.isOffDutyType() ||
            dutyStatus.eventType.isSleeper() ||
            dutyStatus.eventType.isWaitingAtSite() -> {
          RClock(ruleType, instant, breakLimit, driveTimeLeft, isOnException = true)
        }
        // While on duty but not driving, only a warning is raised, and only if it falls before
        // this status ends.
        dutyStatus.eventType.isOnDutyType() -> {
          val warning = RDriverWarning(ruleType, breakLimit, warningTime)
          RClock(
              ruleType, instant, breakLimit, driveTimeLeft,
              warning = if (warningTime < dutyStatus.endTimestamp) warning else null,
              isOnException = false
          )
        }
        // The violation and warning share one timestamp and one cutoff, so they are either both
        // attached or both absent.
        dutyStatus.eventType.isDriving() -> {
          val violation = RDriverViolation(ruleType, breakLimit, warningTime)
          val warning = RDriverWarning(ruleType, breakLimit, warningTime)
          RClock(
              ruleType, instant, breakLimit, driveTimeLeft,
              violation = if (warningTime < dutyStatus.endTimestamp) violation else null,
              warning = if (warningTime < dutyStatus.endTimestamp) warning else null,
              isOnException = false
          )
        }
        else -> throw RuntimeException("Not reached")
      }
    }
  }
}
