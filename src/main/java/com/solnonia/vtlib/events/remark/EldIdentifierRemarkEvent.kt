/*
 * Makes an EldIdentifier remark whose note is the ELD identifier of the vehicle selected in the
 * app state when the record is built, not when the event is created. No note is passed up, so when
 * no vehicle is selected the record keeps RemarkEvent's empty note.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.REventType
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Records the identifier of the ELD in use (the selected vehicle's device), so the logs name the
 * device that recorded them.
 */
class EldIdentifierRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    eventTime = eventTime,
    eventType = EldIdentifier,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // The identifier is derived from the vehicle's ELD device and the device's app type
        // integration. It replaces the empty note the base builder has just set.
        appState.selectedVehicle?.let { vehicle ->
            builder.note(accountPropertyUtil.getEldIdentifier(vehicle.eldDevice, devicePrefs.appTypeIntegration))
        }
        return builder
    }
}
