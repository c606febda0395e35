package com.solnonia.vtlib.api.serializer

import android.content.Context
import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * A preference is a key and its text value; equipment a value names is named by server id on the
 * device as on the server (the preference request fetches equipment the device lacks).
 */
class UserPreferenceTypeAdapterFactory(
    private val context: Context,
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<UserPreference>(UserPreference::class.java) {
    override fun getCustomFields(): List<String> = emptyList()

    override fun deserializeCustomFields(modelObject: UserPreference, map: Map<String, JsonElement>) = modelObject

    override fun getMapToSerialize(modelObject: UserPreference, customFields: List<String>): Map<String, JsonElement?> = emptyMap()
}
