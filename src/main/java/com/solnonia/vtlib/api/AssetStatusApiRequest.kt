package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.okhttp.OkHttpHelper

/**
 * Asset statuses at the server path api, with nothing changed on the way in or out.
 */
class AssetStatusApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : ApiRequest<AssetStatus>(api, okHttpHelper, AssetStatus::class.java, gson, dispatcherProvider)
