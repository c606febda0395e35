package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.sync.AssetSync
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType

/**
 * The users' preferences at the server path [api]. A preference may name equipment by server id
 * (the vehicle driven, the trailers attached); when it names one not yet on the device, the equipment is
 * fetched with it.
 */
class UserPreferenceApiRequest(
    context: Context,
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val assetDbHelper: AssetDbHelper,
    private val assetSync: AssetSync
) : ApiRequest<IUserPreference>(api, okHttpHelper, UserPreference::class.java, gson, dispatcherProvider) {

    /**
     * Makes sure the equipment named by the preferences is stored before they are used.
     */
    override suspend fun afterGet(account: Account, models: List<IUserPreference>): List<IUserPreference> {
        // A value may list several ids. For example, " 12, 34,x,0" gives [12, 34]: pieces that are
        // blank or not numbers are dropped, and 0 means no equipment.
        val assetIds = models.filter { it.key in ASSET_KEYS }
            .flatMap { it.value.split(',') }.mapNotNull { it.trim().toLongOrNull() }.filter { it != 0L }
        // One asset not found by server id triggers a single incremental asset sync for the batch.
        if (assetIds.any { assetDbHelper.getByServerId(it) == null }) {
            assetSync.handleRequest(account, ServerRequestParams(ServerObjectType.ASSET, SyncRequestType.INCREMENTAL_SYNC))
        }
        // The preferences are returned unchanged, and their values keep the server ids.
        return models
    }

    /**
     * Only these keys hold equipment ids; other preferences are never checked.
     */
    companion object {
        /** Preference keys whose value is an equipment server id, or a comma-separated list of them. */
        private val ASSET_KEYS = setOf("vehicleAssetId", "attachedTrailerIds")
    }
}
