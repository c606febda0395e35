/*
 * Records a personal conveyance event with a note and location for the session's driver, returning
 * the result of the event's suspending addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverPersonalConveyanceEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverPersonalConveyanceEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    note: String,
    location: String,
): IDriverHistory? {

    // Location comes before note here, the reverse of this function's parameters. Both are
    // Strings, so a swap would compile unnoticed.
    val driverPersonalConveyanceEvent = DriverPersonalConveyanceEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        location,
        note
    )

    return driverPersonalConveyanceEvent.addEvent()
}
