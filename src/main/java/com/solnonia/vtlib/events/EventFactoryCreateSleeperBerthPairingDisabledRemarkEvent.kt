/*
 * Records that sleeper-berth/off-duty pairing was turned off, using a generic remark event with a
 * fixed text and event type, and returns the history from adding it.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.SleeperBerthPairingDisabled
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createSleeperBerthPairingDisabledRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime
): IDriverHistory? {
    // The text and the SleeperBerthPairingDisabled type are fixed here, so a caller cannot change
    // the remark wording; the enabled builder mirrors this one.
    val event: AbstractEvent = RemarkEvent(
        userSession, applicationScope, vbusData, "SB/Off Duty Pairing Disabled",
        eventTime = eventTime, eventType = SleeperBerthPairingDisabled,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents, vbusChangedEvents = vbusChangedEvents
    )
    return event.addEvent()
}
