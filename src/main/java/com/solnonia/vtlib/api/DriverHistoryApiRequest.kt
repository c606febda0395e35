package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * Driver history records at the server path [api]. Their vehicle is a local asset id on the device and
 * the asset's server id on the server; the Gson adapter (DriverHistoryTypeAdapterFactory) maps it.
 */
class DriverHistoryApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    private val assetDbHelper: AssetDbHelper,
    dispatcherProvider: CoroutineDispatcherProvider
) : ApiRequest<IDriverHistory>(api, okHttpHelper, DriverHistory::class.java, gson, dispatcherProvider)
