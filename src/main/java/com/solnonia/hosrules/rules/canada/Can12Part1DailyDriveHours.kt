/*
 * Computes the Canadian cycle-1 daily drive-hours clock at an instant. The daily limit comes from
 * the drive limits and can depend on the instant and the algorithm's state. The time left is that
 * limit minus the hours driven so far today. Zones outside southern Canada and exempt drivers get
 * an exception clock. Otherwise only a driving status can produce a warning and a violation, and
 * only if they fall before the start of the next day.
 */
package com.solnonia.hosrules.rules.canada

import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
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
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.time.DateTime

import kotlin.comparisons.maxOf

fun can12Part1DailyDriveHours(hosAlg: RHosAlg<*>, instant: DateTime): RClock {
  val ruleType = RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS
  // The `as` cast inside the argument list also smart-casts hosAlg, so the later lines can call
  // Canadian-only members such as calcDailyDriveHours and operatingZone.
  val dailyLimit = RDriveLimits.getDriveLimits(hosAlg.cargo, hosAlg.cycle).getCanDailyDriveLimit(instant,
      hosAlg as RHosAlgCan)
  // With an 11 h limit and 12 h driven, the time left is -1 h.
  val dailyDriveLeft = dailyLimit - hosAlg.calcDailyDriveHours(instant)

  if (!hosAlg.operatingZone.isCanSouth || hosAlg.isExemptFromDrivingRules()) {
    // Rule only applies in the southern Canadian zone when not exempt
    return RClock(ruleType, instant, dailyLimit, dailyDriveLeft, isOnException = true)
  }

  val (_, dutyStatus) = hosAlg.findDutyStatus(instant)
  // The clamp keeps a negative time left from placing the warning before the current status began.
  val warningTime = maxOf(dutyStatus.eventTime, instant + dailyDriveLeft)
  return when {
    dutyStatus.eventType.isOffDutyType() ||
        dutyStatus.eventType.isSleeper() ||
        dutyStatus.eventType.isWaitingAtSite() ||
        dutyStatus.eventType.isOnDutyType() -> {
      // Only driving can lead to a violation of the daily drive limit
      RClock(ruleType, instant, dailyLimit, dailyDriveLeft, isOnException = true)
    }
    dutyStatus.eventType.isDriving() -> {
      // This cutoff is one day after the start of the instant's day. If the day starts at 00:00,
      // then at 20:00 with 6 h left the warningTime is 02:00 the next day, which is not before the
      // cutoff, so nothing is attached.
      val twentyFourHoursStartTime = hosAlg.toStartOfDayDateTime(instant).plusDays(1)

      // The violation and warning use the same time and the same day cutoff, unlike the other
      // rules, which cut off at the end of the duty status.
      val violation = RDriverViolation(ruleType, dailyLimit, warningTime)
      val warning = RDriverWarning(ruleType, dailyLimit, warningTime)
      RClock(
          ruleType, instant, dailyLimit, dailyDriveLeft,
          violation = if (warningTime < twentyFourHoursStartTime) violation else null,
          warning = if (warningTime < twentyFourHoursStartTime) warning else null,
          isOnException = false
      )
    }
    else -> throw RuntimeException("Not reached")
  }
}
