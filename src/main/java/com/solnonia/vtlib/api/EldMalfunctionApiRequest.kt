package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.sync.AssetSync

/**
 * ELD malfunctions and diagnostics at the server path [api]. A malfunction names its vehicle by
 * local asset id on the device and by the asset's server id on the server; the Gson adapter
 * (EldMalfunctionTypeAdapterFactory) maps it.
 */
class EldMalfunctionApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val assetDbHelper: AssetDbHelper,
    private val assetSync: AssetSync
) : ApiRequest<EldMalfunction>(api, okHttpHelper, EldMalfunction::class.java, gson, dispatcherProvider)
