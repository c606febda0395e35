/*
 * Records an off-duty status with a note for the session's driver. It builds a DriverOffDutyEvent
 * from the factory's scope and vehicle-bus sources and returns the result of its suspending
 * addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverOffDutyEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    note: String,
    eventTime: DateTime
): IDriverHistory? {

    val driverOffDutyEvent = DriverOffDutyEvent(
        userSession,
        applicationScope,
        vbusData,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        note,
        eventTime
    )

    return driverOffDutyEvent.addEvent()
}
