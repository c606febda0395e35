/*
 * Records an on-duty status change carrying a note. The secondary constructor keeps the primary's
 * parameter order without the note and forwards an empty string in its place. makeBuilder adds the
 * note to the base builder, and addEvent with its storing is inherited unchanged from the base
 * class.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** The [DriverEvent] that signals going ON duty. */
class DriverOnDutyEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    private val note: String,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * Unlike the off-duty event, both constructors here put the note and eventTime before the vbus
     * flows. Callers switching between the two classes must reorder their positional arguments.
     */
    constructor(
        userSession: IUserSession,
        applicationScope: CoroutineScope,
        vbusData: VbusData?,
        eventTime: DateTime,
        vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
        vbusChangedEvents: StateFlow<VbusChangedEvent>
    ) : this(
        userSession,
        applicationScope,
        vbusData,
        "",
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )

    override val eventType: REventType = OnDuty

    /**
     * The eventType argument is passed on to the base builder as given, so the note is attached
     * whatever type the caller supplies.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.note(note)
        return builder
    }
}
