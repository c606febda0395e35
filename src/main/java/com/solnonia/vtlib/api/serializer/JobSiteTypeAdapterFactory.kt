package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.JobSite

/** Job sites have plain fields only; the base factory maps the server id. */
class JobSiteTypeAdapterFactory : CustomizedTypeAdapterFactory<JobSite>(JobSite::class.java) {
    override fun getCustomFields(): List<String> = emptyList()

    override fun deserializeCustomFields(modelObject: JobSite, map: Map<String, JsonElement>) = modelObject

    override fun getMapToSerialize(modelObject: JobSite, customFields: List<String>): Map<String, JsonElement?> = emptyMap()
}
