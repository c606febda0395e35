/*
 * Records an on-duty status with a note for the session's driver by building a DriverOnDutyEvent
 * and returning its suspending addEvent result.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverOnDutyEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverOnDutyEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    note: String,
    eventTime: DateTime,
): IDriverHistory? {

    // This constructor takes note and eventTime before the vehicle-bus sources, so keep that
    // order.
    val driverOnDutyEvent = DriverOnDutyEvent(
        userSession,
        applicationScope,
        vbusData,
        note,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )

    return driverOnDutyEvent.addEvent()
}
