package com.solnonia.vtlib.util

import android.accounts.AccountManager
import android.content.Context
import android.util.Log
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.AssetStatusApiRequest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.room.dao.AssetStatusDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * The last status (position, odometer, engine hours) the server reported for each vehicle, by the
 * vehicle's local id. Statuses are asked for on request and kept while the app runs.
 */
class AssetStatusUtil(
    context: Context,
    private val scope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    assetStatusDao: AssetStatusDao,
    private val assetStatusApiRequest: AssetStatusApiRequest,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {
    private val appContext = context.applicationContext
    private val statuses = ConcurrentHashMap<Long, AssetStatus>()

    /** The last status received for vehicle [vehicleId]; null when none was. */
    fun getAssetStatus(vehicleId: Long): AssetStatus? = statuses[vehicleId]

    /**
     * Asks the server, as the device's account, for the status of vehicle [vehicleId]; the newest
     * status received replaces the kept one. A vehicle the server doesn't know yet, no account or a
     * failed request leaves the kept status as it is.
     */
    fun requestAssetStatusUpdate(vehicleId: Long) {
        scope.launch(dispatcherProvider.io) {
            try {
                val serverId = assetDbHelper[vehicleId]?.serverId?.takeIf { it != 0L } ?: return@launch
                val account = AccountManager.get(appContext)
                    .getAccountsByType(appContext.getString(R.string.account_type)).firstOrNull() ?: return@launch
                val newest = assetStatusApiRequest.get(account, mapOf("assetId" to serverId.toString()))
                    .maxByOrNull { it.eventTime } ?: return@launch
                statuses[vehicleId] = newest
            } catch (e: Exception) {
                Log.w(TAG, "Asset status request for vehicle $vehicleId failed", e)
            }
        }
    }

    companion object {
        private const val TAG = "AssetStatusUtil"
    }
}
