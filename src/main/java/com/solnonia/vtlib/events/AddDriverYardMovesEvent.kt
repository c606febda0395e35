/*
 * Records a yard-moves event with a note and location for the session's driver, returning the
 * result of the event's suspending addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverYardMovesEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverYardMovesEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    note: String,
    location: String,
): IDriverHistory? {

    // Location precedes note in this constructor, and both are Strings, so their order must be
    // kept by hand.
    val driverYardMovesEvent = DriverYardMovesEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        location,
        note
    )

    return driverYardMovesEvent.addEvent()
}
