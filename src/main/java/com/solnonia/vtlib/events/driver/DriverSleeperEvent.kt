/*
 * Records a sleeper berth status change with a caller-supplied note. It has a single constructor,
 * so unlike the off-duty and on-duty events the note must always be passed. makeBuilder adds the
 * note to the base builder, and addEvent is inherited unchanged.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** The [DriverEvent] that signals going to Sleeper Berth. */
open class DriverSleeperEvent(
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
    override val eventType: REventType = Sleeper

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // The note is set after super.makeBuilder returns, on the builder made for the eventType
        // passed in.
        builder.note(note)
        return builder
    }
}
