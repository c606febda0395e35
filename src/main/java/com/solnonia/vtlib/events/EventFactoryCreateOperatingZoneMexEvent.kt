package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.zone.ROperatingZoneMexEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Operating in Mexico
 */
internal suspend fun EventFactory.createOperatingZoneMexEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
): IDriverHistory? = ROperatingZoneMexEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
).addEvent()
