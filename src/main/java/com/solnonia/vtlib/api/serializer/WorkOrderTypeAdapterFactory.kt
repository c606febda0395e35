/*
 * Converts WorkOrder objects to and from JSON by hand for four keys: fields, jobSiteId, media and
 * signature. When reading, deserializeCustomFields goes through the received key/element map and
 * writes each known key onto the model passed in. When writing, getMapToSerialize builds one JSON
 * element per requested key. The database helpers translate between local and server identities:
 * job sites map from local id to server id, media are looked up by server id, and the signature
 * filename is looked up by the work order's server id.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.extensions.toBase64String

class WorkOrderTypeAdapterFactory(
    private val jobSiteDbHelper: JobSiteDbHelper,
    private val workOrderDbHelper: WorkOrderDbHelper,
    private val workOrderMediaDbHelper: WorkOrderMediaDbHelper,
    private val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<WorkOrder>(WorkOrder::class.java) {

    private val customFields = listOf(
            "fields",
            "jobSiteId",
            "media",
            "signature"
    )

    override fun getCustomFields(): List<String> {
        return customFields
    }

    override fun deserializeCustomFields(
            modelObject: WorkOrder,
            map: Map<String, JsonElement>
    ): WorkOrder {

        map.forEach { entry ->
            val value = entry.value

            when (entry.key) {
                "fields" -> {
                    value.asJsonObject.entrySet().forEach {
                        // A JSON null, or a missing value, is stored as an empty string, so the
                        // model never receives null for a field.
                        modelObject.putField(it.key, it.value?.takeUnless { v -> v.isJsonNull }?.asString ?: "")
                    }
                }
                "media" -> {
                    val media = mutableListOf<Media>()

                    // This is the same element as value; the empty-array fallback only guards the
                    // lookup.
                    val jsonMedia = map["media"] ?: JsonArray()

                    for (i in 0 until jsonMedia.asJsonArray.size()) {
                        val item = jsonMedia.asJsonArray[i].asJsonObject
                        // Each media item must carry both "id" and "filename", or the element
                        // access fails for that item.
                        val serverId = item.get("id").asLong
                        val name = item.get("filename").asString

                        media.add(parserUtils.createMediaWithoutRequestingFile(
                                serverId,
                                name,
                                ParserUtils.mediaCreator,
                                workOrderMediaDbHelper::getByServerId)
                        )

                        // This is reassigned on every pass. With an empty array the body never
                        // runs, so modelObject.media keeps whatever it held before.
                        modelObject.media = media
                    }
                }
                "signature" -> {

                    // Looks up the stored signature filename by the work order's server id
                    modelObject.signatureFilename = workOrderDbHelper.getFilenameByServerId(modelObject.serverId)

                    val base64 = entry.value.asString
                    modelObject.signature = AppUtils.base64StringToBitmap(base64)
                }
                "jobSiteId" -> {
                    modelObject.jobSiteId = entry.value.asLong
                }
            }
        }

        return modelObject
    }

    override fun getMapToSerialize(
            modelObject: WorkOrder,
            customFields: List<String>
    ): Map<String, JsonElement?> {

        val map = HashMap<String, JsonElement?>()

        // Only names in the customFields argument are written, and names outside the four handled
        // ones are ignored.
        for (field in customFields) {
            when (field) {
                "fields" -> {
                    val jsonObject = JsonObject()

                    modelObject.getFields().forEach { entry ->
                        jsonObject.addProperty(entry.key, entry.value)
                    }
                    map[field] = jsonObject
                }
                "media" -> map[field] = serializeWorkOrderMedia(modelObject.media)
                "signature" -> {
                    // The signature key is written only when a filename is known, and in that case
                    // the bitmap must be non-null or the !! throws.
                    modelObject.signatureFilename?.let {
                        val base64 = modelObject.signature!!.toBase64String()
                        map[field] = JsonPrimitive(base64)
                    }
                }
                "jobSiteId" -> {
                    // The local job site id is sent as its server id. If no local job site
                    // matches, the jobSiteId key is left out of the map entirely.
                    val jobSite = jobSiteDbHelper[modelObject.jobSiteId]
                    if (jobSite != null) map[field] = JsonPrimitive(jobSite.serverId)
                }
            }
        }

        return map
    }

    private fun serializeWorkOrderMedia(media: List<Media>): JsonArray {

        val arrayMedia = JsonArray()

        media.forEach {

            // Items with serverId 0 or less are left out. For example, media with server ids [12,
            // 0] serialize to a one-element array.
            if (it.serverId > 0) { // Checking if this has been saved on the server

                val obj = JsonObject()

                obj.addProperty("id", it.serverId)
                obj.addProperty("name", it.name)
                // The name is written under "filename" too, because that is the key the
                // deserializer reads back.
                obj.addProperty("filename", it.name)
                arrayMedia.add(obj)
            }
        }

        return arrayMedia
    }
}
