/*
 * Records the end of a toll road as a generic remark with fixed text and the TollRoadEnd type,
 * mirroring the toll-road begin builder.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.TollRoadEnd
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Pairs with createTollRoadBeginRemarkEventBlock: it takes an explicit eventTime, leaves
 * recordOrigin unset and returns addEvent's nullable history.
 */
internal suspend fun EventFactory.createTollRoadEndRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
): IDriverHistory? =
    RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        "End Toll Road",
        eventTime = eventTime,
        eventType = TollRoadEnd,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
