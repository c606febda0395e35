package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.CoDriverRemoved
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Adds a remark of type CoDriverRemoved whose note text comes from the caller, returning the
 * nullable history entry from addEvent.
 */
suspend fun EventFactory.createCoDriverRemovedRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    note: String,
    eventTime: DateTime
): IDriverHistory? {
    // The note is passed straight through, and the remaining argument slots are set exactly as in
    // the co-driver added builder.
    val event = RemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        note,
        null,
        eventTime,
        null,
        null,
        CoDriverRemoved,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )
    return event.addEvent()
}
