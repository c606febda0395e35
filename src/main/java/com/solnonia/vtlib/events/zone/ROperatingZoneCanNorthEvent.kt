/*
 * Declares the ZoneCanNorth event. All constructor arguments go unchanged to AbstractCanEvent,
 * which builds and records the event, so this class only names the type.
 */
package com.solnonia.vtlib.events.zone

import com.solnonia.hosrules.model.ZoneCanNorth
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.canada.AbstractCanEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** The driver's change of operating zone to ZoneCanNorth, noted as "Switched to" the zone's description. */
class ROperatingZoneCanNorthEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractCanEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents) {
    /**
     * This is the only member. The three other zone events differ from this one solely in this
     * value, so a new zone is added the same way.
     */
    override val eventType: REventType = ZoneCanNorth
}
