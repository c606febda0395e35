/*
 * Computes the British Columbia cycle drive-hours clock at an instant. The time left is the cycle
 * drive limit minus the cycle drive hours already used, as calculated by the Canadian algorithm.
 * For any other cycle the clock reports an unlimited time left. In the BC cycle, rest statuses
 * mark the clock as on exception, and on-duty gives a plain clock. Only driving can attach a
 * violation and a warning, and then only if they fall before the current status ends.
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
import com.solnonia.hosrules.time.Duration

import kotlin.comparisons.maxOf

fun bcLoggingCycleDriveHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
  val ruleType = RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS
  val cycleDriveLimit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).canCycleDriveLimit
  // The cast happens before the cycle test, so a non-Canadian algorithm throws even outside BC.
  val cycleHours = (hosAlg as RHosAlgCan).calcCycleDriveHours(instant)
  // This can go negative. With a 10 h limit and 12 h used, the time left is -2 h.
  val cycleDriveTimeLeft = cycleDriveLimit - cycleHours
  return when {
    hosAlg.cycle != RCycle.BritishColumbia -> {
      // MAX_DURATION means the clock never runs out. isOnException is not passed here, so RClock's
      // default applies.
      RClock(ruleType, instant, cycleDriveLimit, Duration.MAX_DURATION)
    }
    else -> {
      val (_, dutyStatus) = hosAlg.findDutyStatus(instant)
      // Same clamp as the other rules. A negative time left pulls instant + left into the past, so
      // warningTime becomes the status start instead.
      val warningTime = maxOf(dutyStatus.eventTime, instant + cycleDriveTimeLeft)
      when {
        dutyStatus.eventType.isOffDutyType() ||
            dutyStatus.eventType.isSleeper() ||
            dutyStatus.eventType.isWaitingAtSite() -> {
          RClock(
              ruleType, instant, cycleDriveLimit, cycleDriveTimeLeft,
              isOnException = true
          )
        }
        // Unlike the Alberta break rule, being on duty here attaches no warning at all.
        dutyStatus.eventType.isOnDutyType() -> {
          RClock(ruleType, instant, cycleDriveLimit, cycleDriveTimeLeft, isOnException = false)
        }
        dutyStatus.eventType.isDriving() -> {
          val violation = RDriverViolation(ruleType, cycleDriveLimit, warningTime)
          val warning = RDriverWarning(ruleType, cycleDriveLimit, warningTime)
          // Both items are attached only when warningTime falls before the end of the current
          // driving status.
          RClock(
              ruleType, instant, cycleDriveLimit, cycleDriveTimeLeft,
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
