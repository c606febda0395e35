package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.okhttp.OkHttpHelper

/**
 * Account properties at the server path api, with nothing changed on the way in or out.
 */
class AccountPropertyApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : ApiRequest<AccountProperty>(api, okHttpHelper, AccountProperty::class.java, gson, dispatcherProvider)
