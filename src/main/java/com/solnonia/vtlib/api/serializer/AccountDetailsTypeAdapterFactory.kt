package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.AccountDetails

/**
 * Gson adapter for AccountDetails: every field is plain, so the base factory's mapping of the
 * server's "id" is all it adds.
 */
class AccountDetailsTypeAdapterFactory : CustomizedTypeAdapterFactory<AccountDetails>(AccountDetails::class.java) {

    /**
     * No field is custom, so the two methods below only return the object as Gson built it, or an
     * empty map.
     */
    override fun getCustomFields(): List<String> = emptyList()

    override fun deserializeCustomFields(modelObject: AccountDetails, map: Map<String, JsonElement>): AccountDetails = modelObject

    override fun getMapToSerialize(modelObject: AccountDetails, customFields: List<String>): Map<String, JsonElement?> = emptyMap()
}
