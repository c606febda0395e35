/*
 * Binds vehicle bus data to ApiRequest with VbusData as the Gson model class; it overrides
 * nothing, so the base class handles everything.
 */
package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.okhttp.OkHttpHelper

class VbusDataApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : ApiRequest<VbusData>(api, okHttpHelper, VbusData::class.java, gson, dispatcherProvider)
