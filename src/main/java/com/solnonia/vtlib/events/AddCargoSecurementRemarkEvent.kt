/*
 * Builds a cargo securement remark from the caller's location, odometer reading and odometer
 * source, then adds it and returns the nullable history entry.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.CargoSecurementRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createCargoSecurementRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    eventTime: DateTime,
    location: String,
    odometerKm: Double,
    odometerSource: OdometerSource
): IDriverHistory? {
    // This is the only builder here that also hands the factory's driverEvents to the event,
    // placed before the two vbus streams. The odometerKm value goes in exactly as given.
    val event = CargoSecurementRemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        location,
        odometerKm,
        odometerSource,
        driverEvents,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    )
    return event.addEvent()
}
