package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.JobSite

/**
 * Gson adapter for JobSite: every field is plain, so the base factory's mapping of the server's
 * "id" is all it adds.
 */
class JobSiteTypeAdapterFactory : CustomizedTypeAdapterFactory<JobSite>(JobSite::class.java) {

    /**
     * An empty list means nothing is handled here, so both hooks leave the object and the map as
     * they are.
     */
    override fun getCustomFields(): List<String> = emptyList()

    override fun deserializeCustomFields(modelObject: JobSite, map: Map<String, JsonElement>): JobSite = modelObject

    override fun getMapToSerialize(modelObject: JobSite, customFields: List<String>): Map<String, JsonElement?> = emptyMap()
}
