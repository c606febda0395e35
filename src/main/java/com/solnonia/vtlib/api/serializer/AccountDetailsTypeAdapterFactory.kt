package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.AccountDetails

/** The account's details have plain fields only; the base factory maps the server id. */
class AccountDetailsTypeAdapterFactory : CustomizedTypeAdapterFactory<AccountDetails>(AccountDetails::class.java) {
    override fun getCustomFields(): List<String> = emptyList()

    override fun deserializeCustomFields(modelObject: AccountDetails, map: Map<String, JsonElement>) = modelObject

    override fun getMapToSerialize(modelObject: AccountDetails, customFields: List<String>): Map<String, JsonElement?> = emptyMap()
}
