/*
 * Records a remark event for a change to the start time of day, with a note that shows the new
 * time as hours and minutes. The constructor formats that note and passes it, with the
 * StartTimeOfDay event type, to RemarkEvent. makeBuilder reuses the parent's builder and marks the
 * record's origin as Auto.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The note is fixed when the event is built, using the HH:mm pattern, so a 6:30 start reads "Start
 * Time Of Day changed to: 06:30". Only startTimeOfDay feeds the note, and eventTime is passed
 * through unchanged.
 */
class StartTimeOfDayRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    startTimeOfDay: LocalTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = String.format("Start Time Of Day changed to: %s", startTimeOfDay.toString("HH:mm")),
    eventTime = eventTime,
    eventType = StartTimeOfDay,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * Only the record origin differs from the parent's builder. It is set after super.makeBuilder,
     * so it replaces whatever origin the parent assigned.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.recordOrigin(RecordOrigin.Auto)
        return builder
    }
}
