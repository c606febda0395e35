package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.solnonia.vtlib.media.Media

/**
 * A media as the server knows it: its server id and file name, under "name" and "filename" as
 * WorkOrderTypeAdapterFactory writes it; null for media not yet on the server (server id 0).
 */
internal fun Media.toServerJson(): JsonObject? {
    if (serverId <= 0) return null
    return JsonObject().apply {
        addProperty("id", serverId)
        addProperty("name", name)
        addProperty("filename", name)
    }
}

/** The media of a list that are on the server. */
internal fun List<Media>.toServerJson(): JsonArray = JsonArray().also { array -> mapNotNull { it.toServerJson() }.forEach(array::add) }

/** A media read back from its server id and file name: the stored one with that server id, or a new one. */
internal fun <T : Media> ParserUtils.mediaFromServerJson(item: JsonElement, creator: () -> T, getByServerId: (Long) -> T?): T =
    item.asJsonObject.let { createMediaWithoutRequestingFile(it.get("id").asLong, it.get("filename").asString, creator, getByServerId) }

/** Every media of a server array, as [mediaFromServerJson]. */
internal fun <T : Media> ParserUtils.mediaListFromServerJson(array: JsonElement, creator: () -> T, getByServerId: (Long) -> T?): MutableList<T> =
    array.asJsonArray.map { mediaFromServerJson(it, creator, getByServerId) }.toMutableList()
