package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.zone.ROperatingZoneCanSouthEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Operating in the Canada south zone
 */
internal suspend fun EventFactory.createOperatingZoneCanSouthEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
): IDriverHistory? = ROperatingZoneCanSouthEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
).addEvent()
