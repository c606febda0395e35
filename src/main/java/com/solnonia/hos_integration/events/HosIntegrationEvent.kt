/*
 * Creates a driver history event that comes from integration. It reuses AbstractDriverEvent's
 * record building and adds an edit reason, a note, the event time and, when one is given, a
 * location.
 */
package com.solnonia.hos_integration.events

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class HosIntegrationEvent(
    private val editReasonCode: String,
    private val note: String,
    eventTime: DateTime,
    override val eventType: REventType,
    private val location: String?,
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    /**
     * Starts from the base builder and then sets these fields, so they replace any values the base
     * set for them.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        builder.editReason(editReasonCode)
        // eventTime is not a property of this class. It is the base class's value, set from the
        // constructor argument.
        builder.eventTime(eventTime)
        // A null location leaves the one the base record took from the position.
        location?.let { builder.location(it) }
        builder.note(note)

        return builder
    }

}
