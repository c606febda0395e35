/*
 * Creates an intermediate (Inter) automatic record whose position comes from the EldPos passed in.
 * makeBuilder extends the parent's builder with the shipping documents, the GPS source, the
 * latitude and longitude, and a resolved location name. The event type is fixed, and the parent's
 * handling of the time and vehicle bus data is reused unchanged.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_position.EldPos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class HistoricalIntermediateEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val eldPos: EldPos
) : AbstractAutoEvent(userSession, vbusData, eventTime, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Fixed at construction; this event has no variants.
     */
    override val eventType: REventType = Inter

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        builder.shippingDocsManifestNo(userPrefs.shipmentDocsManifest)
        builder.gpsSource(eldPos.gpsSource)
        builder.latitude(eldPos.latitude)
        builder.longitude(eldPos.longitude)

        // The name is resolved from device prefs and session, with the resolution chosen by the
        // account property; the last argument is passed as false.
        val location = eldPos.getLocName(
            devicePrefs,
            userSession,
            accountPropertyUtil.useHighResolutionLocations,
            false,
        )

        builder.location(location)

        return builder
    }
}
