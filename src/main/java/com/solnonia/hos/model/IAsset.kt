/*
 * Describes an asset record whose kind is given by assetType. It holds identity, VIN and plates,
 * home terminal, odometer and engine-hour options, GPS source and regulation mode. It also carries
 * the sync fields of IModel and the device-connection fields of IEldConn.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.DateTime

import java.io.Serializable

interface IAsset : IModel, IEldConn, Serializable {
    var name: String

    var assetType: AssetType

    var firmwareVersion: String?

    var licensePlate: String?

    var licensePlateState: RStateCountry?

    var vin: String

    var homeTerminalId: Long

    val deactivatedAt: DateTime?

    var deletedAt: DateTime?

    val formIds: List<Long>

    var gpsSource: GpsSource

    var regulationMode: RegulationMode

    /**
     * Returns an IAsset, so a call can be chained or its result used in place of the receiver.
     */
    fun updateEldValues(fields: Map<String, String>): IAsset

    /**
     * Offset in kilometres, matching the Km suffix; convert miles first with
     * HosGlobals.MILES_TO_KM.
     */
    var odometerOffsetKm: Double

    var useGpsOdometer: Boolean

    var useManualEngineHours: Boolean

    val isActive: Boolean

    val visibilitySetIds: LongArray

    var vbusConnectionRequired: Boolean
}
