/*
 * Converts a DriverDaily's hand-mapped keys both ways: deserializeCustomFields applies parsed JSON
 * elements to the model, and getMapToSerialize builds their JSON for sending. Each user or asset
 * list is rebuilt by looking up its server ids in the local store, one lookup per id. Reading and
 * writing are not symmetric: writing sends every id held, while reading drops ids with no stored
 * row, so a daily can come back with shorter lists.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IUser
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper

/**
 * Gson adapter for DriverDaily. The co-drivers and the vehicles and trailers are sent as the server
 * ids of the users and assets and read back as the stored users and assets with those ids (one not
 * stored here is left out); the operating zone goes by name (USAZone).
 */
class DriverDailyTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper,
    private val userDbHelper: UserDbHelper
) : CustomizedTypeAdapterFactory<DriverDaily>(DriverDaily::class.java) {

    /**
     * Each key here needs a branch in both when blocks below; neither has an else, so a key
     * without a branch is skipped.
     */
    private val customFields = listOf(
            "coDriverHistory",
            "coDrivers",
            "operatingZone",
            "trailerHistory",
            "trailersAttached",
            "vehicle",
            "vehicleHistory"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    override fun deserializeCustomFields(modelObject: DriverDaily, map: Map<String, JsonElement>): DriverDaily {
        map.forEach { entry ->
            val value = entry.value
            // Only keys present in the map are handled, so an absent key leaves the model's value
            // as is; an unknown zone name also leaves the zone unchanged, and a JSON null or
            // unknown vehicle both give no vehicle.
            when (entry.key) {
                "coDriverHistory" -> modelObject.coDriverHistory = users(value)
                "coDrivers" -> modelObject.coDrivers = users(value)
                "operatingZone" -> OPERATING_ZONES.firstOrNull { it.toString() == value.asString }?.let { modelObject.operatingZone = it }
                "trailerHistory" -> modelObject.trailerHistory = assets(value)
                "trailersAttached" -> modelObject.trailersAttached = assets(value).toMutableList()
                "vehicle" -> modelObject.vehicle = value.takeUnless { it.isJsonNull }?.let { assetDbHelper.getByServerId(it.asLong) }
                "vehicleHistory" -> modelObject.vehicleHistory = assets(value)
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: DriverDaily, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            // List keys are always written, as [] when empty, while vehicle is omitted when there
            // is none.
            when (field) {
                "coDriverHistory" -> map[field] = serverIds(modelObject.coDriverHistory.map { it.serverId })
                "coDrivers" -> map[field] = serverIds(modelObject.coDrivers.map { it.serverId })
                // A daily whose zone was never set has none to send.
                "operatingZone" -> runCatching { modelObject.operatingZone }.getOrNull()?.let { map[field] = JsonPrimitive(it.toString()) }
                "trailerHistory" -> map[field] = serverIds(modelObject.trailerHistory.map { it.serverId })
                "trailersAttached" -> map[field] = serverIds(modelObject.trailersAttached.map { it.serverId })
                "vehicle" -> modelObject.vehicle?.let { map[field] = JsonPrimitive(it.serverId) }
                "vehicleHistory" -> map[field] = serverIds(modelObject.vehicleHistory.map { it.serverId })
            }
        }
        return map
    }

    private fun serverIds(ids: List<Long>): JsonArray = JsonArray().also { array -> ids.forEach(array::add) }

    /**
     * The result keeps the JSON order: for [5, 9] with only user 9 stored, it is [user 9].
     */
    private fun users(value: JsonElement): List<IUser> = value.asJsonArray.mapNotNull { userDbHelper.getByServerId(it.asLong) }

    private fun assets(value: JsonElement): List<IAsset> = value.asJsonArray.mapNotNull { assetDbHelper.getByServerId(it.asLong) }

    private companion object {
        /**
         * Names are matched by toString, so a zone outside this list can be written but never read
         * back.
         */
        val OPERATING_ZONES = listOf(USAZone, CanSouthZone, CanNorthZone, MexZone)
    }
}
