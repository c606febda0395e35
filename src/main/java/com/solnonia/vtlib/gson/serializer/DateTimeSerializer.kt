/*
 * Converts the rules library's DateTime to and from a JSON number of epoch milliseconds.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.DateTime
import java.lang.reflect.Type

/**
 * Writes a time as its epoch milliseconds and reads it back.
 */
class DateTimeSerializer : JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
    override fun serialize(src: DateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src.millis)

    /**
     * A number is read as millis, and any other primitive goes to DateTime's string constructor;
     * an object or array makes asJsonPrimitive throw.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTime = if (json.asJsonPrimitive.isNumber) DateTime(json.asLong) else DateTime(json.asString)
}
