package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AccountDetails
import com.solnonia.vtlib.okhttp.OkHttpHelper

/** The fleet account's details (name, token, enabled features) at the server path [api]. */
class AccountDetailsApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : ApiRequest<AccountDetails>(api, okHttpHelper, AccountDetails::class.java, gson, dispatcherProvider)
