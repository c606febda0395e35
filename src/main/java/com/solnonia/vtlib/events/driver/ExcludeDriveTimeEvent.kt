/*
 * Builds a driver-entered ExcludeDriveTime record that carries the caller's edit reason and note
 * on top of the base fields from AbstractDriverEvent. The inherited addEvent stores it.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** The driver marks driving time as excluded from hours of service, with the edit reason and a note. */
class ExcludeDriveTimeEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val editReason: String,
    private val note: String
) : AbstractDriverEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {

    override val eventType: REventType = ExcludeDriveTime

    /**
     * Both strings are set after super, so they replace any edit reason or note the parent chain
     * put there. Empty strings are stored exactly as given.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.editReason(editReason)
        builder.note(note)
        return builder
    }
}
