package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper

/**
 * Driver history records name their vehicle by local asset id on the device and by the asset's
 * server id on the server.
 */
class DriverHistoryApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    private val assetDbHelper: AssetDbHelper,
    dispatcherProvider: CoroutineDispatcherProvider
) : ApiRequest<IDriverHistory>(api, okHttpHelper, DriverHistory::class.java, gson, dispatcherProvider) {

    /** A vehicle not stored on the device is left out. */
    override suspend fun afterGet(account: Account, models: List<IDriverHistory>): List<IDriverHistory> = models.onEach { history ->
        history.vehicleAssetId = history.vehicleAssetId?.let { assetDbHelper.getByServerId(it)?.id }
    }

    /** The records are copied, so the stored ones keep their local vehicle ids. */
    override suspend fun beforeSend(account: Account, models: List<IDriverHistory>): List<IDriverHistory> = models.map { history ->
        history.copy().also { copy -> copy.vehicleAssetId = history.vehicleAssetId?.let { assetDbHelper[it]?.serverId } }
    }
}
