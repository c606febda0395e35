package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.sync.AssetSync
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType

/**
 * ELD malfunctions and diagnostics at the server path [api]. A malfunction names its vehicle by
 * local asset id on the device and by the asset's server id on the server; vehicles not yet on the
 * device are fetched first.
 */
class EldMalfunctionApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val assetDbHelper: AssetDbHelper,
    private val assetSync: AssetSync
) : ApiRequest<EldMalfunction>(api, okHttpHelper, EldMalfunction::class.java, gson, dispatcherProvider) {

    override suspend fun afterGet(account: Account, models: List<EldMalfunction>): List<EldMalfunction> {
        val vehicleIds = models.map { it.vehicleAssetId }.filter { it != 0L }.distinct()
        if (vehicleIds.any { assetDbHelper.getByServerId(it) == null }) {
            assetSync.handleRequest(account, ServerRequestParams(ServerObjectType.ASSET, SyncRequestType.INCREMENTAL_SYNC))
        }
        return models.onEach { malfunction ->
            malfunction.vehicleAssetId = assetDbHelper.getByServerId(malfunction.vehicleAssetId)?.id ?: 0L
        }
    }

    /** The server sees the vehicle's server id; the stored malfunction keeps its local one. */
    override suspend fun beforeSend(account: Account, models: List<EldMalfunction>): List<EldMalfunction> = models.map { malfunction ->
        EldMalfunction.Builder(malfunction)
            .vehicleAssetId(assetDbHelper[malfunction.vehicleAssetId]?.serverId ?: 0L)
            .build()
    }
}
