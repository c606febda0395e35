package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * A driver history record's event type goes by name. Its rules-engine result (driverCalc) is not
 * sent with it: calcs sync on their own. The vehicle is converted between local and server id by
 * the history request.
 */
class DriverHistoryTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<DriverHistory>(DriverHistory::class.java) {
    override fun getCustomFields(): List<String> = listOf(EVENT_TYPE, DRIVER_CALC)

    override fun deserializeCustomFields(modelObject: DriverHistory, map: Map<String, JsonElement>): DriverHistory {
        map[EVENT_TYPE]?.let { modelObject.eventType = it.toEventType() }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DriverHistory, customFields: List<String>): Map<String, JsonElement?> =
        mapOf(EVENT_TYPE to modelObject.eventType.toJsonName())

    private companion object {
        const val EVENT_TYPE = "eventType"
        const val DRIVER_CALC = "driverCalc"
    }
}
