package com.solnonia.hosrules.model

import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

interface IRDriverHistory : Comparable<IRDriverHistory> {
    val eventType: REventType
    val eventTime: DateTime
    var endTimestamp: DateTime
    /**
     * The end instant is capped at endTimestamp, so passing a later instant never extends the
     * duration beyond the event's own end.
     */
    fun calcDuration(instant: DateTime = endTimestamp): Duration = Duration(eventTime, minOf(instant, endTimestamp))
    val rulesId: String
    val note: String
    val recordStatus: RecordStatus
    val canOffDutyTimeDeferred: Duration
    val canAdlHoursDriving: Duration
    val canAdlHoursOnDuty: Duration
    val canAdlHoursSleeper: Duration
    val canAdlHoursOffDuty: Duration
    val canAdlHoursWorkShiftStart: DateTime
    val canAdlHoursWorkShiftEnd: DateTime
    val exceptionsAdded: List<RHosException>

    /**
     * Orders by event time only; equal times compare as 0 unless exactly one side is an
     * excluded-drive-time event, so this is not a strict total order.
     */
    override operator fun compareTo(other: IRDriverHistory): Int {
        return eventTime.compareTo(other.eventTime).let {
            if (it == 0) {
                // On equal times, an excluded-drive-time event sorts as greater than one that is not.
                eventType.isExcludeDriveTime().compareTo(other.eventType.isExcludeDriveTime())
            } else {
                it
            }
        }
    }

}
