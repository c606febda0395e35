package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.CoDriverAdded
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Adds a remark of type CoDriverAdded whose note text comes from the caller, returning the
 * nullable history entry from addEvent.
 */
suspend fun EventFactory.createCoDriverAddedRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    note: String,
    eventTime: DateTime
): IDriverHistory? {
    // This call matches the co-driver removed builder except for the remark type. An empty note is
    // passed through as is, with no check here.
    val event = RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        note,
        null,
        eventTime,
        null,
        null,
        CoDriverAdded,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )
    return event.addEvent()
}
