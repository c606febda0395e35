package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.vtlib.util.DateTimeUtil

object EmergencyOperationsUtil {

    /**
     * Get the list of State of Emergency intervals found in the given history list
     *
     * @param hosList The HosLog List to be evaluated
     */
    fun getEmergencyOperationInterval(hosList: List<IDriverHistory>): List<Interval> {
        val stateOfEmergencyList = mutableListOf<Interval>()
        var stateOfEmergencyStartTime: DateTime? = null

        hosList.forEach {
            // Inactive records are skipped, so edited or deleted events never open or close an
            // interval.
            if (it.recordStatus != RecordStatus.Active) return@forEach

            // Add new State of Emergency if the permission is added,
            // and current state of emergency exception time is null.
            if (isAddStateOfEmergencyException(it) &&
                    stateOfEmergencyStartTime == null
            ) {
                stateOfEmergencyStartTime = it.eventTime
            }

            // If stateOfEmergencyStartTime is not null the state of emergency exception has started;
            // when the permission is removed or the duty status changes,
            // save the data as a new interval
            if (stateOfEmergencyStartTime != null &&
                    (isRemoveStateOfEmergencyException(it) || isDutyStatusType(it.eventType))
            ) {
                // The non-null check above holds, but the var is captured in a lambda, so a smart
                // cast is not possible here.
                stateOfEmergencyList.add(Interval(stateOfEmergencyStartTime!!, it.eventTime))
                stateOfEmergencyStartTime = null
            }
        }

        // If the start time is still set, the end time does not exist.
        // Using MAX_DATE_TIME to substitute the end
        stateOfEmergencyStartTime?.let {
            // An interval still open at the end of the list runs to MAX_DATE_TIME, which covers
            // every later time.
            stateOfEmergencyList.add(Interval(it, DateTimeUtil.MAX_DATE_TIME))
        }

        return stateOfEmergencyList.toList()
    }

    /**
     * Shorten the duration of an interval by the time it overlaps the State of Emergency intervals
     *
     * @param history The IDriverHistory holding the State of Emergency intervals
     * @param intervalToShorten The Interval which will get adjusted
     * @return ZERO if a State of Emergency interval contains the whole interval, otherwise the interval's
     *     duration minus the time overlapped by the State of Emergency intervals.
     */
    fun adjustDurationForStateOfEmergencyException(
        history: IDriverHistory,
        intervalToShorten: Interval
    ): Duration {
        if (history.emergencyStateList.isEmpty()) return intervalToShorten.toDuration()

        var stateOfEmergencyDurationInsideInterval = Duration.ZERO
        history.emergencyStateList.forEach {
            // Full containment returns ZERO at once and skips the overlap sums.
            if (it.contains(intervalToShorten)) return Duration.ZERO

            var durationToAdd = Duration.ZERO
            it.overlap(intervalToShorten)?.let { overlappedInterval ->
                durationToAdd = overlappedInterval.toDuration()
            }

            // Overlaps are summed for each interval separately, so if two emergency intervals
            // overlapped each other, their shared time would be subtracted twice and the result
            // could go below zero.
            stateOfEmergencyDurationInsideInterval += durationToAdd
        }

        // For example, a 10-hour interval with 2 hours and 3 hours of emergency overlap gives 5
        // hours.
        return intervalToShorten.toDuration() - stateOfEmergencyDurationInsideInterval
    }

    // ===================================================
    // Private API
    // ===================================================

    /**
     * @param history The IDriverHistory which will be checked for event type and matching for note permission added
     *
     * @return True if it's History Event Type is Remark or AddedException or a State of Emergency type
     *      and it's note starts with 'Added' and contains the StateOfEmergency exception. False otherwise.
     */
    private fun isAddStateOfEmergencyException(history: IDriverHistory): Boolean {
        val note = history.note

        return (history.eventType == Remark
                || history.eventType == AddedException
                || isStateOfEmergency(history.eventType))
                && note.startsWith("Added")
                && note.contains(RHosException.StateOfEmergency.toString())
    }

    /**
     * @param history The IDriverHistory which will be checked for event type and matching for note permission removed
     *
     * @return True if it's History Event Type is Remark or RemovedException and note
     *      starts with 'Removed' and contains the StateOfEmergency exception. False otherwise.
     */
    private fun isRemoveStateOfEmergencyException(history: IDriverHistory): Boolean {
        val note = history.note

        return (history.eventType == Remark
                || history.eventType == RemovedException)
                && note.startsWith("Removed")
                && note.contains(RHosException.StateOfEmergency.toString())
    }
}
