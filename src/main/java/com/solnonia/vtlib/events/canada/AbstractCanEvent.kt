/*
 * Serves as the base for Canadian driver-entered events. It extends the common event builder so
 * each record is marked as driver-originated and carries a note naming the event type. Subclasses
 * call super.makeBuilder first and then add their own fields; the additional-hours events set a
 * note again afterwards.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class AbstractCanEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        // The origin is always Driver here, whatever the subclass.
        builder.recordOrigin(RecordOrigin.Driver)
        // The description is localized through appContext; a type described as X yields the note
        // "Switched to X".
        val curDutyStatusText = eventType.getDescription(appContext)
        builder.note("Switched to $curDutyStatusText")

        return builder
    }
}
