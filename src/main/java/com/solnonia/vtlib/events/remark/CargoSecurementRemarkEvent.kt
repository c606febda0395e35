/*
 * Records a driver's cargo securement check at a place the caller gives. The odometer reading and
 * its source also come from the caller, not from the vehicle bus. After storing the record, it
 * publishes a CargoSecurementEvent on DriverEvents that carries the stored record, so listeners
 * can measure distance from that check.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.REventType
import com.solnonia.vtlib.events.stream.CargoSecurementEvent
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The driver checked the cargo securement, at the given place and odometer reading; the recorded
 * remark is published so the distance since the last check starts again from it.
 */
class CargoSecurementRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    location: String,
    private val odometerKm: Double,
    private val odometerSource: OdometerSource,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = "Cargo Securement",
    location = location,
    eventTime = eventTime,
    eventType = CargoSecurement,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    /**
     * Applied after super, so the caller's reading and source replace the bus odometer and the
     * Vehicle source that the base builder sets.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder =
        super.makeBuilder(eventType).odometerKm(odometerKm).odometerSource(odometerSource)

    override suspend fun addEvent(): IDriverHistory? {
        val history = super.addEvent()
        // This is published even when super.addEvent returns null, so listeners can receive an
        // event whose record is null.
        driverEvents.publishCargoSecurementEvent(CargoSecurementEvent(history))
        return history
    }
}
