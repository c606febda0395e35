/*
 * Answers, from the duty history held by an RHosAlg, whether an hours-of-service exception is
 * still in use and whether a shift reset should clear it. Usage is found by scanning hosList from
 * newest to oldest inside a window. The window reaches back six days from the start of today, or
 * only back to the latest active cycle reset inside that span. A record counts as adding or
 * removing an exception when both its event type and its note match: the note must start with
 * Added or Removed and contain the exception's text. Each call reads rHosAlg.hosList afresh, so
 * results follow whatever the algorithm currently holds.
 */
package com.solnonia.vtlib.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Interval

class HosExceptionUtil(private val rHosAlg: RHosAlg<IDriverHistory>) {
    // Six days back from the start of today, shortened to the latest cycle reset inside that span
    private val prevSixDaysRange: Interval
        get() {
            // Despite its name this is the start of today; walking backward from the record found
            // for it means the newest active reset inside the six days wins and ends the search.
            var endOfToday = rHosAlg.toStartOfDayDateTime(DateTime.now())
            var startOfTimeSixDaysAgo = endOfToday.minusDays(6)
            var i = findHistoryEnd(rHosAlg.hosList, endOfToday)
            if (i >= 0) {
                do {
                    val h = rHosAlg.hosList[i--]
                    if (h.recordStatus == RecordStatus.Active) {
                        val cycleReset = h.driverCalc.cycleResetTs
                        if (cycleReset != null && startOfTimeSixDaysAgo <= cycleReset && cycleReset <= endOfToday) {
                            startOfTimeSixDaysAgo = cycleReset
                            break
                        }
                    }
                } while (i >= 0)
            }
            return Interval(startOfTimeSixDaysAgo, endOfToday)
        }

    fun isExceptionAlreadyUsedWithinCycleDays(exception: RHosException): Boolean {
        return getLastExceptionEventUsage(exception) != null
    }

    private fun isExceptionAdded(h: IDriverHistory, e: RHosException): Boolean {
        return (h.eventType == Remark || h.eventType == AddedException || isAgriculturalOperations(h.eventType) || isStateOfEmergency(h.eventType))
                && h.note.startsWith("Added") && h.note.contains(e.toString())
    }

    private fun isExceptionRemoved(h: IDriverHistory, e: RHosException): Boolean {
        return (h.eventType == Remark || h.eventType == RemovedException)
                && h.note.startsWith("Removed") && h.note.contains(e.toString())
    }

    private fun getLastExceptionEventUsage(e: RHosException): IDriverHistory? {
        val range = prevSixDaysRange

        val hist = rHosAlg.hosList

        var i = hist.size - 1

        if (i >= 0) {
            do {
                val h = hist[i--]

                if (h.recordStatus == RecordStatus.Active) {
                    // Newest first, records for which range.isBefore holds are passed over; the
                    // first active record outside the range, or the first removal of e, ends the
                    // scan with null, and the first add of e before that is returned.
                    if (!range.isBefore(h.eventTime)) {
                        if (!range.contains(h.eventTime) || isExceptionRemoved(h, e)) {
                            break
                        }
                        if (isExceptionAdded(h, e)) {
                            return h
                        }
                    }
                }
            } while (i >= 0)
        }

        return null
    }

    // True when the shift reset happened at or before instant and at or after the exception was last added
    fun shouldResetExceptionAfterShiftReset(instant: DateTime, hosException: RHosException): Boolean {
        val hosList = rHosAlg.hosList
        val curEvent = rHosAlg.currentDutyStatusEvent
        val exceptionAddedEvent = hosList.findLast { it.isActive && isExceptionAdded(it, hosException) }
        // With no active add record the exception time falls back to instant, so the check passes
        // only when the shift reset is exactly at instant, e.g. reset 08:00 and instant 08:00.
        val exceptionTime = exceptionAddedEvent?.eventTime ?: instant
        val shiftResetTime = curEvent.driverCalc.shiftResetTs

        return shiftResetTime != null && shiftResetTime <= instant && exceptionTime <=shiftResetTime
    }
}
