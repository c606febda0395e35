/*
 * Makes a SwitchVehicle remark whose note names both vehicles and is fixed when the event is
 * created; the record itself is tied to the new vehicle. The previous vehicle is used only for
 * that note, and nothing else of it is kept.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IAsset
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** The driver switched from one vehicle to another; the record is the new vehicle's. */
class SwitchVehicleRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    previousVehicle: IAsset,
    private val newVehicle: IAsset,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = "Switched Vehicle from ${previousVehicle.name} to ${newVehicle.name}",
    eventTime = eventTime,
    eventType = SwitchVehicle,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * Applied after RemarkEvent's builder, so the new vehicle's asset id and VIN replace any the
     * base event set. The note and the Driver origin stay as they were.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder =
        super.makeBuilder(eventType).vehicleAssetId(newVehicle.id).vin(newVehicle.vin)
}
