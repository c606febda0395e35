/*
 * Records that sleeper-berth/off-duty pairing was turned on, using a generic remark event with a
 * fixed text and event type, and returns the history from adding it.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.SleeperBerthPairingEnabled
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createSleeperBerthPairingEnabledRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime
): IDriverHistory? {
    // The text and event type should match this builder's disabled counterpart so the two remarks
    // stay paired; only the wording and the type differ.
    val event: AbstractEvent = RemarkEvent(
        userSession, applicationScope, vbusData, "SB/Off Duty Pairing Enabled",
        eventTime = eventTime, eventType = SleeperBerthPairingEnabled,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents, vbusChangedEvents = vbusChangedEvents
    )
    return event.addEvent()
}
