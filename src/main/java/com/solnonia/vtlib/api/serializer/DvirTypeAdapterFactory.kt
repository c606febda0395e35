package com.solnonia.vtlib.api.serializer

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.util.DvirUtil

/**
 * A DVIR's three signatures (driver, mechanic, reviewing driver) go to the server as the uploaded
 * signature's id and file name; a signature not yet uploaded goes as null. Its forms are written
 * and read by the form adapter. The Gson builder hands this factory the finished [gson].
 */
class DvirTypeAdapterFactory(
    private val dvirUtil: DvirUtil,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<Dvir>(Dvir::class.java) {

    lateinit var gson: Gson

    override fun getCustomFields(): List<String> = listOf(SIGNATURE, MECHANIC_SIGNATURE, REVIEWING_DRIVER_SIGNATURE)

    override fun deserializeCustomFields(modelObject: Dvir, map: Map<String, JsonElement>): Dvir {
        map.forEach { (key, value) ->
            val media = signature(value)
            when (key) {
                SIGNATURE -> modelObject.signature = media
                MECHANIC_SIGNATURE -> modelObject.mechanicSignature = media
                REVIEWING_DRIVER_SIGNATURE -> modelObject.reviewingDriverSignature = media
            }
        }
        return modelObject
    }

    override fun getMapToSerialize(modelObject: Dvir, customFields: List<String>): Map<String, JsonElement?> = mapOf(
        SIGNATURE to signature(modelObject.signature),
        MECHANIC_SIGNATURE to signature(modelObject.mechanicSignature),
        REVIEWING_DRIVER_SIGNATURE to signature(modelObject.reviewingDriverSignature)
    )

    private fun signature(media: Media?): JsonElement =
        ParserUtils.serializeMedia(listOfNotNull(media)).firstOrNull() ?: JsonNull.INSTANCE

    private fun signature(json: JsonElement): Media? = if (json.isJsonNull) null else (json as JsonObject).let {
        parserUtils.createDvirSignatureMedia(it.get("id").asLong, it.get("filename").asString)
    }

    private companion object {
        const val SIGNATURE = "signature"
        const val MECHANIC_SIGNATURE = "mechanicSignature"
        const val REVIEWING_DRIVER_SIGNATURE = "reviewingDriverSignature"
    }
}
