/*
 * Records an engine shut-down. It first marks the vehicle as powered off in app state, then stores
 * a record that also carries the shipping manifest and the names of the trailers attached in the
 * user's preferences. The event type is chosen when it is read, from the current duty status.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Records an engine shut-down, PowerOffRP during personal conveyance, with the manifest and the
 * attached trailers, as the power-up does.
 */
class AutoPowerOffEvent(
    userSession: IUserSession,
    vbusData: VbusData?,
    private val assetDbHelper: AssetDbHelper,
    applicationScope: CoroutineScope,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractAutoEvent(userSession, vbusData, eventTime, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Read fresh on each access, so the check in addEvent and the builder both see the duty status
     * as it is at that moment.
     */
    override val eventType: REventType
        get() = if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance) PowerOffRP else PowerOff

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // Looks up each attached trailer id in the asset database and joins the names. For
        // example, trailers named T1 and T2 give "T1, T2", and with none attached the field is an
        // empty string.
        val trailerNames = assetDbHelper.getEquipmentByAssetIds(userPrefs.attachedTrailerIds)
            .joinToString(", ") { it.name }
        val builder = super.makeBuilder(eventType)
        builder.shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
        builder.trailerNumbers(trailerNames)
        return builder
    }

    override suspend fun addEvent(): IDriverHistory? {
        // Power is marked off before storing, so app state changes even when super.addEvent
        // returns null for an AOBRD or logbook vehicle.
        appState.setVehiclePowerOn(false)
        return super.addEvent()
    }
}
