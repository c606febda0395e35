/*
 * Records an asset's position, total odometer and engine hours at eventTime. Gson maps the JSON
 * names assetId and userId onto the differently named id fields.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

class AssetStatus : Model() {

    lateinit var eventTime: DateTime

    @SerializedName("assetId")
    var vehicleAssetId: Long = 0

    @SerializedName("userId")
    var userServerId: Long = 0

    var latitude: Double = 0.0

    var longitude: Double = 0.0

    var totalOdometerKm: Double = 0.0

    var totalEngineHours: Duration = Duration(0L)
}
