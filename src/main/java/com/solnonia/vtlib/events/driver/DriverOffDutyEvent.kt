/*
 * Records an off-duty status change carrying a note. The primary constructor takes the note. The
 * secondary one takes the same other values, with eventTime moved ahead of the vbus flows, and
 * forwards an empty string as the note. makeBuilder adds the note to whatever the base builder
 * prepares, and addEvent is inherited unchanged.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** The [DriverEvent] that signals going OFF duty. */
open class DriverOffDutyEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val note: String,
    eventTime: DateTime
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * The parameter order differs from the primary constructor's: eventTime comes right after
     * vbusData, not last. Positional calls must follow the order of the overload they mean.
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
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        "",
        eventTime
    )

    override val eventType: REventType = OffDuty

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
