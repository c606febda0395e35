/*
 * Records the start of a toll road as a generic remark with fixed text and the TollRoadBegin type,
 * then hands it to addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.TollRoadBegin
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * The arguments after the remark text are named, so their order doesn't have to follow
 * RemarkEvent's parameter list. No recordOrigin is passed, unlike the vehicle-bus remarks, and
 * eventTime comes from the caller.
 */
internal suspend fun EventFactory.createTollRoadBeginRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
): IDriverHistory? =
    RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        "Start Toll Road",
        eventTime = eventTime,
        eventType = TollRoadBegin,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
