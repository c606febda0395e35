package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.zone.ROperatingZoneCanNorthEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Operating in the Canada north zone
 */
internal suspend fun EventFactory.createOperatingZoneCanNorthEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
): IDriverHistory? = ROperatingZoneCanNorthEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
).addEvent()
