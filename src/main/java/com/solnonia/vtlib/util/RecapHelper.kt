/*
 * Computes duty totals and cycle reset times for a driver by delegating to an RHosAlg's sums and
 * its cycle duty clock; each function keeps no state and works only from its arguments.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.util.calcCycleDutyClock
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.vtlib.model.IUserSession

/**
 * Utility class for working with cycle reset and
 * recap information
 */
object RecapHelper {

    fun getTotalHoursWorkedByRange(rHosAlg: RHosAlg<IDriverHistory>, beginTime: DateTime, endTime: DateTime) : Duration {
        val sum = rHosAlg.calcHosSum(beginTime, endTime)
        // Only on-duty and driving time from the sum count as hours worked in the range.
        return sum.onDutyTime + sum.driveTime
    }

    fun getTotalHoursWorkedTilThisInstant(rHosAlg: RHosAlg<IDriverHistory>, instant: DateTime) : Duration {
        return rHosAlg.calcCycleDutyClock(instant).used
    }

    fun getTotalHoursAvailableTomorrow(userSession: IUserSession, rHosAlg: RHosAlg<IDriverHistory>, instant: DateTime) : Duration {
        val daily = userSession.driverDailyCache.getDaily(instant)
        // The clock is evaluated at the end of the daily record that holds instant, so left is
        // what remains once that whole day is counted.
        return rHosAlg.calcCycleDutyClock(daily.toEndOfDay()).left
    }

    fun checkForCycleReset(rHosAlg: RHosAlg<IDriverHistory>, beginTime: DateTime, endTime: DateTime): DateTime? {
        // Returns the first cycle reset, in the filtered history's order, from an active record
        // whose reset falls inside beginTime to endTime, or null if none does.
        return rHosAlg.hosList.getFilteredHistoryForDriver(beginTime, endTime, true, false, false, false)
            .asSequence()
            .filter { h ->
                h.recordStatus == RecordStatus.Active
                        && h.driverCalc.cycleResetTs != null
            }
            .mapNotNull { it.driverCalc.cycleResetTs }
            .firstOrNull { Interval(beginTime, endTime).contains(it) }
    }
}
