/*
 * Records a remark event for a state of emergency, with a note that carries the reason when one is
 * given. The constructor builds the note and passes it, with the StateOfEmergency event type, to
 * RemarkEvent. makeBuilder adds a modification timestamp and an Auto origin to the parent's
 * builder.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * An empty reason gives "Added StateOfEmergency", and a reason of "storm" gives "Added
 * StateOfEmergency (storm)". The if expression is the right operand of the string concatenation.
 */
class StateOfEmergencyRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    reason: String,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = "Added StateOfEmergency" + if (reason.isNotEmpty()) " ($reason)" else "",
    eventTime = eventTime,
    eventType = StateOfEmergency,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // Stamps the wall-clock time at the moment makeBuilder runs, not eventTime. The two can
        // differ when the event is back-dated.
        builder.modifiedAt(DateTime.now())
        builder.recordOrigin(RecordOrigin.Auto)
        return builder
    }
}
