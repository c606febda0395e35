/*
 * Builds a remark event whose note lists the removed hours-of-service exceptions after "Removed ",
 * joined with ", ". Its builder stamps each record as automatic and sets its modification time.
 * After the base class adds the remark, removing Agricultural or StateOfEmergency also starts an
 * off-duty event at the same event time on the application scope.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Generates a remark of type [RemovedException] removing the specified list of [removedExceptions]
 */
class RemovedExceptionRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    private val removedExceptions: Set<RHosException>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = removedExceptions.joinToString(separator = ", ", prefix = "Removed "),
    eventTime = eventTime,
    eventType = RemovedException,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * Extends the base builder instead of replacing it, so every field the base sets is kept.
     * modifiedAt uses the current wall clock, not eventTime, so a remark for an earlier time still
     * shows when it was written.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            modifiedAt(DateTime.now())
            recordOrigin(RecordOrigin.Auto)
        }
    }

    override suspend fun addEvent(): IDriverHistory? {
        // The remark is added first and its result is held, so the off-duty step below runs even
        // when hist is null.
        val hist = super.addEvent()

        // When an agricultural or state of emergency exception is removed, create a driver off duty
        // event at the time of the removal
        if (removedExceptions.contains(RHosException.Agricultural) || removedExceptions.contains(RHosException.StateOfEmergency)) {
            // The off-duty event is launched and not awaited, so addEvent returns hist before that
            // event exists, and its outcome does not change the returned value.
            applicationScope.launch {
                // origTimestamp = eventTime dates the off-duty event at the moment of removal, not
                // at the moment the coroutine runs.
                eventFactory.createDriverOffDutyEvent(userSession, vbusData, origTimestamp = eventTime)
            }
        }
        return hist
    }
}
