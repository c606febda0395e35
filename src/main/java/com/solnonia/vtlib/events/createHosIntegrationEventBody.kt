/*
 * Records an HOS integration event whose type, time, location, note and reason code all come from
 * the caller. It joins them with the factory's applicationScope and vbus streams, then returns
 * addEvent's nullable history.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_integration.events.HosIntegrationEvent
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Unlike the fixed-type remark builders, this one takes the event type from the caller, and
 * vbusData may be null.
 */
internal suspend fun EventFactory.createHosIntegrationEventBlock(
    reasonCode: String,
    eventNote: String,
    eventTime: DateTime,
    eventType: REventType,
    location: String,
    userSession: IUserSession,
    vbusData: VbusData?
): IDriverHistory? {
    // reasonCode is the event's edit reason code and eventNote its note.
    return HosIntegrationEvent(
        editReasonCode = reasonCode,
        note = eventNote,
        eventTime = eventTime,
        eventType = eventType,
        location = location,
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
