/*
 * Builds the automatic OnDuty duty-status record, which adds the caller's note2 list to the base
 * record. The inherited addEvent stores it, after its regulation-mode check.
 */
package com.solnonia.vtlib.events.auto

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

/** The vehicle puts the driver OnDuty on its own; note2 carries the certified segments as given. */
class AutoOnDutyEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    private val note2: List<String>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractAutoEvent(userSession, vbusData, eventTime, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * This is a fixed type, so the record is always OnDuty whatever the current status is.
     */
    override val eventType: REventType = OnDuty

    /**
     * note2 goes on after the base fields, exactly as passed; the base builder never sets it.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder =
        super.makeBuilder(eventType).note2(note2)
}
