/*
 * Converts DriverCalc to and from the server's JSON object field by field, not by reflection. On
 * write, the local driver history id becomes that record's server id through
 * DriverHistoryDbHelper; on read, getByServerId reverses it, so both directions need the record to
 * be in the local database. Keys missing on read fall back to defaults: property cargo, the US 70
 * hour 8 day cycle, the USA zone, empty collections, and zero for ids and counters.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import java.lang.reflect.Type

/**
 * Writes a driver calc with the server's ids: its own server id as "id" and its driver history
 * record by that record's server id; reads it back with the local record's id. The operating zone
 * goes by name (USAZone); the rest as Gson writes it.
 */
class DriverCalcSerializer(
    private val driverHistoryDbHelper: DriverHistoryDbHelper
) : JsonSerializer<DriverCalc>, JsonDeserializer<DriverCalc> {

    /**
     * The three reset timestamps are left out when null instead of being written as JSON null.
     */
    override fun serialize(src: DriverCalc, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonObject().apply {
        addProperty("id", src.serverId)
        add("restState", context.serialize(src.restState))
        addProperty("versionNum", src.versionNum)
        // The DateTime class is passed as the declared type, so whatever adapter this Gson
        // instance has for DateTime is used.
        add("lastChangedDate", context.serialize(src.lastChangedDate, DateTime::class.java))
        addProperty("userId", src.userServerId)
        // A record not stored here (or not yet on the server) leaves the key out.
        driverHistoryDbHelper[src.driverHistoryId]?.serverId?.let { addProperty("driverHistoryId", it) }
        add("cargo", context.serialize(src.cargo))
        add("cycle", context.serialize(src.cycle))
        add("exceptions", context.serialize(src.exceptions, EXCEPTIONS_TYPE))
        // The zone is written by toString, and deserialize matches it against OPERATING_ZONES; a
        // name not in that list reads back as USAZone.
        addProperty("operatingZone", src.operatingZone.toString())
        src.breakResetTs?.let { add("breakResetTimestamp", context.serialize(it, DateTime::class.java)) }
        src.cycleResetTs?.let { add("cycleResetTimestamp", context.serialize(it, DateTime::class.java)) }
        src.shiftResetTs?.let { add("shiftResetTimestamp", context.serialize(it, DateTime::class.java)) }
        add("clocks", context.serialize(src.clocks, CLOCKS_TYPE))
        add("violations", context.serialize(src.violations, VIOLATIONS_TYPE))
        addProperty("cycleResetNo", src.cycleResetNo)
        addProperty("shiftResetNo", src.shiftResetNo)
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DriverCalc {
        val obj = json.asJsonObject
        // An absent key and a JSON null both give null, so a reset that was left out reads the
        // same as one written as null.
        fun dateTime(key: String): DateTime? = obj[key]?.takeUnless { it.isJsonNull }?.let { context.deserialize<DateTime>(it, DateTime::class.java) }

        return DriverCalc(
            userServerId = obj["userId"]?.asLong ?: 0,
            // A record not stored here reads as 0, no record.
            driverHistoryId = obj["driverHistoryId"]?.asLong?.let { driverHistoryDbHelper.getByServerId(it)?.id } ?: 0,
            cargo = obj["cargo"]?.let { context.deserialize<RCargo>(it, RCargo::class.java) } ?: RCargo.PROPERTY,
            cycle = obj["cycle"]?.let { context.deserialize<RCycle>(it, RCycle::class.java) } ?: RCycle.US70hr8days,
            exceptions = obj["exceptions"]?.let { context.deserialize<Set<RHosException>>(it, EXCEPTIONS_TYPE) } ?: emptySet(),
            operatingZone = OPERATING_ZONES.firstOrNull { it.toString() == obj["operatingZone"]?.asString } ?: USAZone,
            breakResetTs = dateTime("breakResetTimestamp"),
            cycleResetTs = dateTime("cycleResetTimestamp"),
            shiftResetTs = dateTime("shiftResetTimestamp"),
            clocks = obj["clocks"]?.let { context.deserialize<List<RClock>>(it, CLOCKS_TYPE) } ?: emptyList(),
            violations = obj["violations"]?.let { context.deserialize<List<RDriverViolation>>(it, VIOLATIONS_TYPE) } ?: emptyList(),
            cycleResetNo = obj["cycleResetNo"]?.asInt ?: 0,
            shiftResetNo = obj["shiftResetNo"]?.asInt ?: 0
        ).apply {
            // These four are set after construction; restState and lastChangedDate keep the
            // constructor's values when their keys are missing.
            serverId = obj["id"]?.asLong ?: 0
            obj["restState"]?.let { restState = context.deserialize(it, RestState::class.java) }
            versionNum = obj["versionNum"]?.asLong ?: 0
            dateTime("lastChangedDate")?.let { lastChangedDate = it }
        }
    }

    private companion object {
        /**
         * These are the only zones deserialize can return, each matched by its toString.
         */
        val OPERATING_ZONES = listOf(USAZone, CanSouthZone, CanNorthZone, MexZone)
        /**
         * The TypeTokens keep the element types of these collections, which a plain class object
         * would lose to erasure.
         */
        val EXCEPTIONS_TYPE: Type = object : TypeToken<Set<RHosException>>() {}.type
        val CLOCKS_TYPE: Type = object : TypeToken<List<RClock>>() {}.type
        val VIOLATIONS_TYPE: Type = object : TypeToken<List<RDriverViolation>>() {}.type
    }
}
