/*
 * Records a driver status change whose type, position, location, notes, odometer, distance, edit
 * flag and edit reason all come from the caller. makeBuilder layers these values onto the base
 * builder. It also adds the current user's full name and the state or country found from the
 * coordinates. addEvent lets the base class store the entry first. Then, only in Canada and
 * outside AOBRD and logbook modes, it checks the stored entry for missing data elements.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverManualEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val driverEdited: Boolean,
    override val eventType: REventType,
    private val editReason: String,
    private val latitude: Double,
    private val longitude: Double,
    private val location: String,
    private val note: String,
    private val note2: List<String>,
    private val odometerKm: Double,
    private val distanceKm: Double,
    private val odometerSource: OdometerSource,
    eventTime: DateTime
) : AbstractDriverEvent(
    userSession,
    applicationScope,
    vbusData,
    eventTime,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // Both lookups run before the base builder is created. getState may give null, and a null
        // state is passed to the builder as it is.
        val changeRequestedByName = userUtils.getFullName(userPrefs.getUserServerId())
        val state: RStateCountry? = stateBoundariesUtil.getState(latitude, longitude)

        val builder = super.makeBuilder(eventType)
        // Each setter works on the builder returned by super.makeBuilder, after the base class has
        // prepared it.
        builder.changeRequestedByName(changeRequestedByName)
        builder.isDriverEdited(driverEdited)
        builder.editReason(editReason)
        builder.state(state)
        builder.latitude(latitude)
        builder.longitude(longitude)
        builder.location(location)
        builder.note(note)
        builder.note2(note2)
        builder.odometerKm(odometerKm)
        builder.driveDistance(distanceKm)
        builder.odometerSource(odometerSource)

        // The flag is read back from the builder, where driverEdited was just set. So only
        // driver-edited entries get an editTime, and it is the current clock time, not eventTime.
        if (builder.driverEdited) {
            builder.editTime(DateTime.now())
        }

        return builder
    }

    override suspend fun addEvent(): IDriverHistory? {
        // The entry is stored before the mode and zone are read, so unlike the ELD logout event,
        // no regulation mode can stop it from being stored.
        val driverHistory: IDriverHistory? = super.addEvent()

        val isOBR = regulationMode.isAOBRD || regulationMode.isLOGBOOK

        val operatingZone = userPrefs.getOperatingZone()
        if (driverHistory != null && !isOBR && isCanada(operatingZone)) {
            validateMissingDataElements(driverHistory)
        }

        return driverHistory
    }
}
