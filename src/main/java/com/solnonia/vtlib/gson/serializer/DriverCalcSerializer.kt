package com.solnonia.vtlib.gson.serializer

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import java.lang.reflect.Type

/**
 * Writes a driver calc as the server knows it: its own server id as "id", the operating zone by
 * name, and its driver history record ("driverHistoryId") by the record's server id. Reading turns
 * them back; a record the device doesn't store gives driverHistoryId 0.
 */
class DriverCalcSerializer(
    private val driverHistoryDbHelper: DriverHistoryDbHelper
) : JsonSerializer<DriverCalc>, JsonDeserializer<DriverCalc> {

    private val gson: Gson = GsonBuilder()
        .registerTypeHierarchyAdapter(DateTime::class.java, DateTimeSerializer())
        .registerTypeHierarchyAdapter(Duration::class.java, DurationSerializer())
        .create()

    override fun serialize(src: DriverCalc, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val tree = gson.toJsonTree(src).asJsonObject
        tree.remove(SERVER_ID)
        tree.add(ID, if (src.serverId == 0L) JsonNull.INSTANCE else JsonPrimitive(src.serverId))
        tree.add(OPERATING_ZONE, JsonPrimitive(src.operatingZone.toString()))
        val historyServerId = driverHistoryDbHelper[src.driverHistoryId]?.serverId ?: 0L
        tree.add(DRIVER_HISTORY_ID, JsonPrimitive(historyServerId))
        return tree
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DriverCalc {
        val tree = json.asJsonObject.deepCopy()
        val serverId = tree.remove(ID)?.takeUnless { it.isJsonNull }?.asLong ?: 0L
        val zoneName = tree.remove(OPERATING_ZONE)?.takeUnless { it.isJsonNull }?.asString
        val parsed = gson.fromJson(tree, DriverCalc::class.java)
        val calc = parsed.copy(operatingZone = OPERATING_ZONES.firstOrNull { it.toString() == zoneName } ?: USAZone)
        calc.serverId = serverId
        // Gson makes the calc without running its initializers, so fields the server leaves out
        // are null here.
        calc.versionNum = tree.get("versionNum")?.takeUnless { it.isJsonNull }?.asLong ?: 0L
        calc.lastChangedDate = (parsed.lastChangedDate as DateTime?) ?: DateTime(0L)
        calc.driverHistoryId = driverHistoryDbHelper.getByServerId(parsed.driverHistoryId)?.id ?: 0L
        return calc
    }

    private companion object {
        const val ID = "id"
        const val SERVER_ID = "serverId"
        const val OPERATING_ZONE = "operatingZone"
        const val DRIVER_HISTORY_ID = "driverHistoryId"
        val OPERATING_ZONES = listOf(USAZone, CanSouthZone, CanNorthZone, MexZone)
    }
}
