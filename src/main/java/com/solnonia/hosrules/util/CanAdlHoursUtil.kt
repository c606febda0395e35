/*
 * Totals CAN ADL hour figures from driver history records and finds the record for a given log
 * date. calcAdlHours first keeps the active records whose work-shift interval overlaps the
 * requested range. It then adds their four duration fields into a new AdlHours.
 * retrieveCanAdlHourHistory searches the same kind of list from its end.
 */
package com.solnonia.hosrules.util

import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isCanAdlHoursType
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.LocalDate

/**
 * Helper functions to work with the CAN ADL Hours feature.
 */
object CanAdlHoursUtil {

    /**
     * Mutable accumulator for the four duty categories; calcAdlHours leaves workShiftLogDate at
     * its default of the current date.
     */
    data class AdlHours(
        val workShiftLogDate: LocalDate = LocalDate.now(),
        var driveTime: Duration = Duration.ZERO,
        var offDutyTime: Duration = Duration.ZERO,
        var onDutyTime: Duration = Duration.ZERO,
        var sleepTime: Duration = Duration.ZERO
    ) {
        /**
         * Recomputed on each read, so it reflects any later change to the four var fields.
         */
        val dur: Duration get() {
            return driveTime + offDutyTime + onDutyTime + sleepTime
        }
    }

    fun calcAdlHours(
        beginTime: DateTime,
        endTime: DateTime,
        canAdlHoursList: List<IRDriverHistory>
    ): AdlHours {
        val range = Interval(beginTime, endTime)
        val adlHours = AdlHours()

        val canAdlHoursHistory = mutableListOf<IRDriverHistory>()
        // A record that only partly overlaps the range still adds its full totals, since nothing
        // below trims them to the range.
        canAdlHoursList.forEach { history ->
            if (history.isActive() && range.overlaps(
                    Interval(
                        history.canAdlHoursWorkShiftStart,
                        history.canAdlHoursWorkShiftEnd
                    )
                )
            ) {
                canAdlHoursHistory.add(history)
            }
        }

        // Sums start from Duration.ZERO, so an empty list, or one where no record passes the
        // filter, gives all-zero hours.
        canAdlHoursHistory.forEach { history ->
            adlHours.driveTime = adlHours.driveTime.plus(history.canAdlHoursDriving)
            adlHours.offDutyTime = adlHours.offDutyTime.plus(history.canAdlHoursOffDuty)
            adlHours.onDutyTime = adlHours.onDutyTime.plus(history.canAdlHoursOnDuty)
            adlHours.sleepTime = adlHours.sleepTime.plus(history.canAdlHoursSleeper)
        }

        return adlHours
    }

    /**
     * Retrieves the latest active CAN ADL hours history whose work shift starts on the given log date
     */
    fun retrieveCanAdlHourHistory(
        logDate: LocalDate,
        historyList: List<IRDriverHistory>
    ): IRDriverHistory? {
        // Reversing the list makes the last matching element win; a record with no shift start
        // never matches, because null never equals logDate.
        return historyList.reversed().firstOrNull { history ->
            history.isActive() && history.eventType.isCanAdlHoursType() &&
                history.canAdlHoursWorkShiftStart?.toLocalDate() == logDate
        }
    }
}
