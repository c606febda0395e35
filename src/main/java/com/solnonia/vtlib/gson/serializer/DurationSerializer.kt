/*
 * Gson adapter for Duration in both directions: serialize emits a JSON number from millis and
 * deserialize rebuilds from that count, so 90000 round-trips to 90 seconds.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.Duration
import java.lang.reflect.Type

/**
 * Writes a duration as its milliseconds and reads it back.
 */
class DurationSerializer : JsonSerializer<Duration>, JsonDeserializer<Duration> {
    override fun serialize(src: Duration, typeOfSrc: Type, context: JsonSerializationContext): JsonElement = JsonPrimitive(src.millis)

    /**
     * asLong also accepts a quoted number such as "90000"; other text throws.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Duration = Duration.millis(json.asLong)
}
