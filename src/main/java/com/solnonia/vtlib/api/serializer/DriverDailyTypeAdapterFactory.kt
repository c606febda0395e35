package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IUser
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper

/**
 * A daily names its vehicles and trailers and its co-drivers by their server ids; on the device it
 * holds the stored equipment and users themselves (one not stored is left out). Its operating zone
 * goes by name.
 */
class DriverDailyTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val userDbHelper: UserDbHelper
) : CustomizedTypeAdapterFactory<DriverDaily>(DriverDaily::class.java) {
    override fun getCustomFields(): List<String> = listOf(
        VEHICLE, VEHICLE_HISTORY, TRAILERS_ATTACHED, TRAILER_HISTORY, CO_DRIVERS, CO_DRIVER_HISTORY, OPERATING_ZONE
    )

    override fun deserializeCustomFields(modelObject: DriverDaily, map: Map<String, JsonElement>): DriverDaily {
        map.forEach { (key, value) ->
            when (key) {
                VEHICLE -> modelObject.vehicle = value.toIdOrNull()?.let { assetDbHelper.getByServerId(it) }
                VEHICLE_HISTORY -> modelObject.vehicleHistory = assets(value)
                TRAILERS_ATTACHED -> modelObject.trailersAttached = assets(value).toMutableList()
                TRAILER_HISTORY -> modelObject.trailerHistory = assets(value)
                CO_DRIVERS -> modelObject.coDrivers = users(value)
                CO_DRIVER_HISTORY -> modelObject.coDriverHistory = users(value)
                OPERATING_ZONE -> modelObject.operatingZone = value.toOperatingZone()
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DriverDaily, customFields: List<String>): Map<String, JsonElement?> = mapOf(
        VEHICLE to modelObject.vehicle?.serverId.toJsonId(),
        VEHICLE_HISTORY to modelObject.vehicleHistory.serverIds().toJsonIds(),
        TRAILERS_ATTACHED to modelObject.trailersAttached.serverIds().toJsonIds(),
        TRAILER_HISTORY to modelObject.trailerHistory.serverIds().toJsonIds(),
        CO_DRIVERS to modelObject.coDrivers.map { it.serverId }.toJsonIds(),
        CO_DRIVER_HISTORY to modelObject.coDriverHistory.map { it.serverId }.toJsonIds(),
        OPERATING_ZONE to modelObject.operatingZone.toJsonName()
    )

    private fun List<IAsset>.serverIds(): List<Long> = map { it.serverId }

    private fun assets(value: JsonElement): List<IAsset> = value.toIds().mapNotNull { assetDbHelper.getByServerId(it) }

    private fun users(value: JsonElement): List<IUser> = value.toIds().mapNotNull { userDbHelper.getByServerId(it) }

    private companion object {
        const val VEHICLE = "vehicle"
        const val VEHICLE_HISTORY = "vehicleHistory"
        const val TRAILERS_ATTACHED = "trailersAttached"
        const val TRAILER_HISTORY = "trailerHistory"
        const val CO_DRIVERS = "coDrivers"
        const val CO_DRIVER_HISTORY = "coDriverHistory"
        const val OPERATING_ZONE = "operatingZone"
    }
}
