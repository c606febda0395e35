/*
 * Records a remark that shipping docs changed and stores every doc's manifest and
 * shipper/commodity text as JSON event-specific data. After the base class adds the remark,
 * addEvent merges the comma-separated values from all docs into de-duplicated CSV strings. It
 * writes them to the driver daily for eventTime, and also to user preferences when that daily is
 * the current day. It then saves the daily, syncs preferences and copies the daily's docs to each
 * co-driver, in that order.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ShippingDocChanged
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DriverDailyUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class ShippingDocChangedRemarkEvent(
    userSession: IUserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData?,
    eventTime: DateTime,
    private val driverDailyUtil: DriverDailyUtil,
    private val shippingDocs: List<ShippingDoc>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    note = "Shipping Docs updated",
    eventTime = eventTime,
    eventType = ShippingDocChanged,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).also { builder ->
            builder.setEventTypeSpecificData(Json.encodeToString(shippingDocs.map {
                ShippingDocChangedEventTypeSpecificData(
                    XrsShippingType.ShipperAndCommodity,
                    it.shippingDocsManifest,
                    it.shipperCommodity
                )
            }))
        }
    }

    override suspend fun addEvent(): IDriverHistory? {
        val event = super.addEvent()
        // Now update the driver daily
        val daily = userSession.driverDailyCache.getDaily(eventTime)

        // shipping doc lists must be sets to eliminate the duplicates, if any,
        // before we create a CSV and update the daily and user prefs if
        // the event date is today.
        val allShippingDocsManifest = shippingDocs.flatMap { listFromCsv(it.shippingDocsManifest) }.toMutableSet()
        // Example: manifests "A, B" and "B,C" parse to [A,B] and [B,C]. The set keeps insertion
        // order and drops the repeated B, so the saved value is "A,B,C".
        val allShippingDocsShipperCommodity = shippingDocs.flatMap { listFromCsv(it.shipperCommodity) }.toMutableSet()

        // Preferences change only when isCurrentDay holds for the daily. A past day's daily is
        // updated without touching the driver's current defaults.
        if (daily.isCurrentDay) {
            userPrefs.shipmentDocsManifest = allShippingDocsManifest.joinToString(",")
            userPrefs.shippingDocsShipperCommodity = allShippingDocsShipperCommodity.joinToString(",")
        }

        // The daily is always overwritten with the merged values, whatever its date.
        daily.shippingDocsManifest = allShippingDocsManifest.joinToString(",")
        daily.shippingDocsShipperCommodity = allShippingDocsShipperCommodity.joinToString(",")

        // The daily is saved before the co-driver step, which receives this same updated daily.
        driverDailyUtil.updateDaily(userSession, daily)

        // The incremental preference sync runs even when the preferences above were left
        // unchanged.
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        userSession.coDrivers.forEach { coDriver ->
            driverDailyUtil.setCoDriverShippingDocs(coDriver, userSession, daily)
        }
        return event
    }

    /**
     * Strips all whitespace and then leading and trailing commas before splitting. For example, "
     * A , B ," becomes "A,B," and then "A,B", giving [A,B]. A blank value gives an empty list, not
     * [""].
     */
    private fun listFromCsv(value: String): List<String> {
        return when {
            value.isBlank() -> mutableListOf()
            else -> value.replace(Regex("\\s"), "").trim(',').split(",")
        }
    }

    /**
     * Shape of each JSON entry: shippingInfo holds the doc's manifest CSV and commodity holds its
     * shipper/commodity CSV, both as given, not de-duplicated.
     */
    @Serializable
    data class ShippingDocChangedEventTypeSpecificData(
        val shippingType: XrsShippingType,
        val shippingInfo: String,
        val commodity: String
    )

    /**
     * Of these values, this file only writes ShipperAndCommodity.
     */
    enum class XrsShippingType {
        Manifest,
        Route,
        ShipperAndCommodity,
        BillOfLading
    }
}
