/*
 * Derives and clears the agricultural-operations hours-of-service exception from a driver's
 * history records. getAgriculturalOperationInterval pairs each active "Added ... Agricultural"
 * record with the next removal or duty status to build intervals.
 * adjustDurationForAgricultureException subtracts those spans from a duty interval.
 * clearAgOperationOnNextDutyStatus finds the first duty status after a timestamp and passes its
 * time to clearAgOperationAt. That method moves or creates the removal record just before that
 * time, drops the exception from the daily log, syncs preferences for the current day and triggers
 * a recalculation.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

object AgriculturalOperationsUtil {

    /**
     * Walks the list in order. Example: an add at 08:00, a duty change at 10:00 and an add at
     * 12:00 with nothing after it give [08:00, 10:00] and [12:00, MAX_DATE_TIME].
     */
    fun getAgriculturalOperationInterval(hosList: List<IDriverHistory>): List<Interval> {
        val results = ArrayList<Interval>()

        var agOperationStartTime: DateTime? = null

        for (hos in hosList) {
            if (hos.recordStatus != RecordStatus.Active) {
                continue
            }

            // Only the first add opens an interval; further adds while one is open are ignored.
            if (isAddAgriculturalException(hos) && agOperationStartTime == null) {
                agOperationStartTime = hos.eventTime
            }

            // The next active removal or duty status change (PC and YM included) closes the open
            // interval. An add event is never a duty status, so it does not close its own interval.
            if (agOperationStartTime != null &&
                (isRemoveAgriculturalException(hos) || isDutyStatusType(hos.eventType))
            ) {
                results.add(Interval(agOperationStartTime, hos.eventTime))
                agOperationStartTime = null
            }
        }

        if (agOperationStartTime != null) {
            results.add(Interval(agOperationStartTime, DateTimeUtil.MAX_DATE_TIME))
        }

        return results
    }

    /**
     * Example: duty interval 10:00 to 12:00 with an agricultural span from 11:00 to 13:00 overlaps
     * by one hour, so one hour is returned. A span covering all of 10:00 to 12:00 returns zero.
     */
    fun adjustDurationForAgricultureException(history: IDriverHistory, intervalToShorten: Interval): Duration {
        //only apply the logic if we're applying the agriculture exception
        if (!history.isAgricultureException) {
            return intervalToShorten.toDuration()
        }

        val agriculturalSpans = history.agricultureSpans

        //if any agricultural span contains the duty interval, return zero
        if (agriculturalSpans.any { it.contains(intervalToShorten) }) {
            return Duration.ZERO
        }

        //if not, compute the agricultural duration overlapping the driving interval
        val durationToReturn = agriculturalSpans.fold(Duration.ZERO) { durationOverlapping, ag ->
            ag.overlap(intervalToShorten)?.toDuration()?.let {
                durationOverlapping + it
            } ?: durationOverlapping
        }

        //return the duration minus the agricultural overlap
        return intervalToShorten.toDuration() - durationToReturn
    }

    /**
     * Qualifies only when both the event type matches and the note starts with "Added" and names
     * the Agricultural exception; these are case-sensitive text checks.
     */
    private fun isAddAgriculturalException(hos: IDriverHistory): Boolean {
        val noteNorm = hos.note
        return (hos.eventType == Remark || hos.eventType == AddedException || hos.eventType.isAgriculturalOperations()) &&
                noteNorm.startsWith("Added") && noteNorm.contains(RHosException.Agricultural.toString())
    }

    /**
     * Unlike the add check, an agricultural-operations event type alone does not count as a
     * removal.
     */
    private fun isRemoveAgriculturalException(hos: IDriverHistory): Boolean {
        val noteNorm = hos.note
        return (hos.eventType == Remark || hos.eventType == RemovedException) &&
                noteNorm.startsWith("Removed") && noteNorm.contains(RHosException.Agricultural.toString())
    }

    fun clearAgOperationOnNextDutyStatus(
        userSession: IUserSession,
        agTimestamp: DateTime,
        daily: IDriverDaily,
        driverDailyUtil: DriverDailyUtil,
        eldEventActions: EldEventActions,
        eventFactory: EventFactory,
        syncHelper: SyncHelper,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        applicationScope: CoroutineScope
    ) {
        // Null means there is no later active duty status, or the exception was already removed
        // exactly at it, so nothing is done.
        val agOperationEndTime = getAgOperationEndTime(userSession, agTimestamp)
        if (agOperationEndTime != null) {
            clearAgOperationAt(
                userSession,
                agOperationEndTime,
                daily,
                driverDailyUtil,
                eldEventActions,
                eventFactory,
                syncHelper,
                vbusChangedEvents,
                applicationScope
            )
        }
    }

    fun clearAgOperationAt(
        userSession: IUserSession,
        agOperationEndTime: DateTime,
        daily: IDriverDaily,
        driverDailyUtil: DriverDailyUtil,
        eldEventActions: EldEventActions,
        eventFactory: EventFactory,
        syncHelper: SyncHelper,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        applicationScope: CoroutineScope
    ) {
        // Read once, synchronously, so the launched event uses the vehicle data as it was at call
        // time.
        val vbusData = vbusChangedEvents.value.vbusData
        val agRecord = findAgException(userSession.rHosAlg.hosList, agOperationEndTime)
        // Example: an end time of 10:00:00.000 gives a removal at 09:59:59.999, strictly before
        // the duty status that ends the operation.
        val removeEventTime = agOperationEndTime.minusMillis(1)

        if (agRecord == null) {
            // Launched without waiting, so the daily updates below can run before this event is
            // created.
            applicationScope.launch {
                eventFactory.createRemovedExceptionRemarkEvent(
                    userSession,
                    vbusData,
                    removeEventTime,
                    setOf(RHosException.Agricultural),
                )
            }
        } else {
            // An existing removal is moved rather than a second one being added.
            agRecord.eventTime = removeEventTime
            eldEventActions.updateHistory(userSession, agRecord)
        }

        val currentExceptions = daily.exceptions.toMutableList()

        // When Agricultural is not among the daily's exceptions, the daily is not saved, nothing
        // is synced and no recalculation runs.
        if (currentExceptions.remove(RHosException.Agricultural)) {
            daily.exceptions = currentExceptions.toSet()
            driverDailyUtil.updateDaily(userSession, daily)

            // User preferences mirror only the current day's exceptions.
            if (daily.isCurrentDay) {
                userSession.userPrefs.hosExceptions = daily.exceptions
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }

            userSession.hosAlgUpdateManager.recalcAfterPreferenceChanges(daily.toStartOfDay())
        }
    }

    /**
     * Walks back from findHistoryEnd to the last active agricultural-operations record strictly
     * before the timestamp, then returns the last active removal after it. With no such record,
     * foundIndex stays -1, so the search covers the whole list.
     */
    private fun findAgException(list: List<IDriverHistory>, timestamp: DateTime): IDriverHistory? {
        var beginIndex = findHistoryEnd(list, timestamp)
        var foundIndex = -1

        while ((beginIndex >= 0)) {
            val currIndex = beginIndex
            val hos = list[beginIndex--]

            if (!hos.eventType.isAgriculturalOperations() || hos.recordStatus.isNotActive || hos.eventTime >= timestamp) {
                continue
            }

            foundIndex = currIndex
            break
        }

        beginIndex = foundIndex + 1

        // The slice runs to the end of the list, so the removal returned may lie after the
        // timestamp.
        return list.slice(beginIndex until list.size)
            .filter { it.recordStatus.isActive }
            .lastOrNull { isRemoveAgriculturalException(it) }
    }

    /**
     * Returns the time of the first active, non-agricultural duty status strictly after
     * afterTimestamp, or null if there is none. It also returns null when an active removal
     * carries exactly that same time; a removal even one millisecond earlier does not count.
     */
    private fun getAgOperationEndTime(
        session: IUserSession,
        afterTimestamp: DateTime
    ): DateTime? {
        var dutyStartTime: DateTime? = null
        val hosList = session.rHosAlg.hosList
        var beginIndex = findHistoryBegin(hosList, afterTimestamp)

        // Needed because the do-while body runs at least once.
        if (beginIndex < hosList.size) {
            do {
                val hos = hosList[beginIndex++]

                if (hos.eventTime <= afterTimestamp || hos.recordStatus.isNotActive) {
                    continue
                }

                // The first qualifying duty status wins, and continue keeps that same record from
                // being tested as a removal.
                if (dutyStartTime == null && isDutyStatusType(hos.eventType) && !hos.eventType.isAgriculturalOperations()) {
                    dutyStartTime = hos.eventTime
                    continue
                }

                val removedAg =
                    (hos.eventType == Remark || hos.eventType == RemovedException) &&
                            hos.note.startsWith("Removed") && hos.note.contains(RHosException.Agricultural.toString())

                // the exception is already removed at the next duty status, nothing to clear
                if (removedAg && dutyStartTime != null && dutyStartTime.isEqual(hos.eventTime)) {
                    return null
                }
            } while (beginIndex < hosList.size)
        }

        return dutyStartTime
    }
}
