/*
 * Records a sleeper-berth status with a note for the session's driver. It builds a
 * DriverSleeperEvent from the factory's scope and vehicle-bus sources and returns the result of
 * its suspending addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverSleeperEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverSleeperEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    note: String,
    eventTime: DateTime
): IDriverHistory? {

    val driverSleeperEvent = DriverSleeperEvent(
        userSession,
        applicationScope,
        vbusData,
        note,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )

    return driverSleeperEvent.addEvent()
}
