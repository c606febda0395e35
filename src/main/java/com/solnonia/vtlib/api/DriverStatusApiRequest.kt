package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.okhttp.OkHttpHelper

/** The drivers' statuses at the server path [api]. */
class DriverStatusApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : ApiRequest<DriverStatus>(api, okHttpHelper, DriverStatus::class.java, gson, dispatcherProvider)
