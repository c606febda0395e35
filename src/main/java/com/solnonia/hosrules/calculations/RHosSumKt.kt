/*
 * Totals the time a driver spent in each duty status within the begin–end window. Every active
 * duty-status record is clipped to the window, and its overlap is added to one of five counters.
 * Adjustment hours computed by CanAdlHoursUtil for the same window are then added to drive, sleep
 * and on-duty and subtracted from off-duty.
 */
@file:JvmName("RHosSumKt")

package com.solnonia.hosrules.calculations

import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.util.CanAdlHoursUtil

fun calcRHosSum(
    historyList: List<IRDriverHistory>,
    beginTime: DateTime,
    endTime: DateTime,
    canAdlHoursList: List<IRDriverHistory> = emptyList()
): RHosSum {

    var dt = Duration.ZERO
    var od = Duration.ZERO
    var on = Duration.ZERO
    var sb = Duration.ZERO
    var wt = Duration.ZERO

    val showInterval = Interval(beginTime, endTime)

    for (h in historyList) {

        if (h.isDutyStatusType && h.isActive()) {

            val dutyStatusInterval = Interval(h.eventTime, h.endTimestamp)
            val intersect = showInterval.overlap(dutyStatusInterval)
            // A null overlap adds nothing; a 10:00–12:00 record against an 11:00–14:00 window adds
            // one hour.
            val dur = if (intersect != null) intersect.toDuration() else Duration.ZERO

            // The first matching status check wins; a status matching none of them throws.
            when {
                h.eventType.isDriving -> dt += dur
                h.eventType.isOffDutyType -> od += dur
                h.eventType.isSleeper -> sb += dur
                h.eventType.isOnDutyType -> on += dur
                h.eventType.isWaitingAtSite -> wt += dur
                else -> throw RuntimeException("calcRHosSum Not Reached")
            }
        }
    }

    val adlHours = CanAdlHoursUtil.calcAdlHours(beginTime, endTime, canAdlHoursList)

    dt += adlHours.driveTime
    // Adjusted hours are moved out of off-duty rather than added on top, which leaves the window's
    // total unchanged.
    od = od.minus(adlHours.driveTime).minus(adlHours.onDutyTime).minus(adlHours.sleepTime)
    sb += adlHours.sleepTime
    on += adlHours.onDutyTime

    return RHosSum(dt, od, on, sb, wt)
}
