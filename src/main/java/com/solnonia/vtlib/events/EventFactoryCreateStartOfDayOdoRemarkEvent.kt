/*
 * Creates a start-of-day odometer remark from the session, optional vbus data and time, then adds
 * it.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.StartOfDayOdoRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createStartOfDayOdoRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime
): IDriverHistory? {
    // It takes no odometer argument, so any reading can come only from the vbus data or the
    // factory's vbus collections.
    val event: AbstractEvent = StartOfDayOdoRemarkEvent(userSession, applicationScope, vbusData, eventTime, vbusConnectionChangedEvents, vbusChangedEvents)
    return event.addEvent()
}
