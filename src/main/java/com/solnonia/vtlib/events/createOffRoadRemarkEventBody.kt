/*
 * Records an "Off Road" remark for one driver session, using the factory's scope and vbus change
 * streams, and returns the nullable history from addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.OffRoad
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun EventFactory.createOffRoadRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime
): IDriverHistory? {
    // This is the same RemarkEvent construction as the HazMat builders, differing only in its note
    // and its OffRoad event type.
    return RemarkEvent(
        userSession = userSession,
        applicationScope = applicationScope,
        vbusData = vbusData,
        note = "Off Road",
        eventTime = eventTime,
        eventType = OffRoad,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
