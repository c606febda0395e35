/*
 * Extends EventFactory with a suspending helper that adds an ELD login event for the session's
 * driver and, optionally, one for each co-driver. All of these events share the same eventTime and
 * vbus data.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverEldLoginEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverEldLoginEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    addEventForCodrivers: Boolean
): IDriverHistory? {
    val retval = DriverEldLoginEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        driverEvents,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ).addEvent()

    if (addEventForCodrivers) {
        // Each co-driver, in list order, takes the session's place in its own event. Their results
        // are ignored, and an empty list adds nothing.
        for (coDriver in userSession.coDrivers) {
            DriverEldLoginEvent(
                coDriver,
                applicationScope,
                vbusData,
                eventTime,
                driverEvents,
                vbusConnectionChangedEvents,
                vbusChangedEvents
            ).addEvent()
        }
    }

    // Only the primary driver's login result is returned.
    return retval
}
