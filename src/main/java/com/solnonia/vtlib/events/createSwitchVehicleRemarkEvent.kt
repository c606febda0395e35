/*
 * Records a change from one vehicle asset to another as a remark event that uses the factory's
 * scope and vehicle-bus event sources, then stores it through addEvent.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.remark.SwitchVehicleRemarkEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Both the previous and the new vehicle must be non-null, and the event time is stamped with
 * DateTime.now() when this runs.
 */
internal suspend fun EventFactory.createSwitchVehicleRemarkEventBlock(
    userSession: IUserSession,
    vbusData: VbusData?,
    previousVehicle: IAsset,
    newVehicle: IAsset
): IDriverHistory? =
    SwitchVehicleRemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        DateTime.now(),
        previousVehicle,
        newVehicle,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ).addEvent()
