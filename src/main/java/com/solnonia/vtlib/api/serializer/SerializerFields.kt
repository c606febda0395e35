package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.util.toREventType

/*
 * Field conversions the model adapters share. Event types and operating zones are sealed objects,
 * which Gson can't make by reflection: the server knows them by name. References to other objects
 * go to the server as the other object's server id, and come back as the local id of the stored
 * object with that server id.
 */

internal fun REventType.toJsonName(): JsonElement = JsonPrimitive(strName)

internal fun JsonElement.toEventType(): REventType = toREventType(asString)

private val OPERATING_ZONES = listOf(USAZone, CanSouthZone, CanNorthZone, MexZone)

internal fun ROperatingZone.toJsonName(): JsonElement = JsonPrimitive(toString())

internal fun JsonElement.toOperatingZone(): ROperatingZone =
    OPERATING_ZONES.firstOrNull { it.toString() == asString } ?: USAZone

/** A server id, or JSON null for none (null or 0). */
internal fun Long?.toJsonId(): JsonElement = if (this == null || this == 0L) JsonNull.INSTANCE else JsonPrimitive(this)

/** A server id from JSON; null for JSON null. */
internal fun JsonElement.toIdOrNull(): Long? = if (isJsonNull) null else asLong

internal fun List<Long>.toJsonIds(): JsonElement = JsonArray().also { array -> forEach { array.add(it) } }

internal fun JsonElement.toIds(): List<Long> = if (isJsonNull) emptyList() else asJsonArray.map { it.asLong }
