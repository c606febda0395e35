/*
 * Records an ELD logout for the session's driver and, if asked, for each co-driver. Each logout is
 * a DriverEldLogoutEvent built from the factory's scope, driver events and vehicle-bus sources,
 * then awaited through addEvent. Only the primary driver's result is returned.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverEldLogoutEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverEldLogoutEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    addEventForCodrivers: Boolean
): IDriverHistory? {
    val driverEldLogoutEvent = DriverEldLogoutEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        driverEvents,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )

    val driverEldLogoutEvents = driverEldLogoutEvent.addEvent()

    // With the flag off, co-drivers get no logout event.
    if (!addEventForCodrivers) {
        return driverEldLogoutEvents
    }

    // Co-drivers are handled one after another, each addEvent awaited in turn, and their results
    // are discarded.
    userSession.coDrivers.forEach {
        val codriverDriverEldLogoutEvent = DriverEldLogoutEvent(
            it,
            applicationScope,
            vbusData,
            eventTime,
            driverEvents,
            vbusConnectionChangedEvents,
            vbusChangedEvents
        )
        codriverDriverEldLogoutEvent.addEvent()
    }

    return driverEldLogoutEvents
}
