/*
 * Records a manual driver event by passing every caller-supplied field, plus the factory's scope
 * and vehicle-bus sources, to a DriverManualEvent. It returns whatever that event's suspending
 * addEvent yields.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.driver.DriverManualEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

suspend fun EventFactory.createDriverManualEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    driverEdited: Boolean,
    eventType: REventType,
    editReason: String,
    latitude: Double,
    longitude: Double,
    location: String,
    note: String,
    note2: List<String>,
    odometerKm: Double,
    distanceKm: Double,
    odometerSource: OdometerSource,
    eventTime: DateTime
): IDriverHistory? {
    // Arguments are positional, and latitude/longitude and odometerKm/distanceKm are same-typed
    // pairs. Swapping either pair would still compile but pass the values crosswise.
    val driverManualEvent = DriverManualEvent(
        userSession,
        applicationScope,
        vbusData,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        driverEdited,
        eventType,
        editReason,
        latitude,
        longitude,
        location,
        note,
        note2,
        odometerKm,
        distanceKm,
        odometerSource,
        eventTime
    )

    return driverManualEvent.addEvent()
}
