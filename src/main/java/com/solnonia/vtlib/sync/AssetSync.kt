package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IAsset
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.api.AssetApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil

/**
 * Syncs the fleet's equipment (vehicles and trailers). Equipment belongs to the fleet, not to one
 * user, so every asset is fetched, however old.
 */
class AssetSync(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    assetApiRequest: AssetApiRequest,
    assetDbHelper: AssetDbHelper,
    private val driverDailyUtil: DriverDailyUtil,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<IAsset>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.ASSET,
    assetApiRequest,
    assetDbHelper,
    requestMetricDao,
) {
    init {
        // Assets are fleet-wide, so no userId is sent. Any asset change also asks for the dailies
        // to be synced again.
        setUserFilteredRequest(false)
        // Dailies name their vehicles and trailers.
        addDependentObjectType(ServerObjectType.DRIVER_DAILY)
    }

    /**
     * A full sync sends "since" = 0; an incremental one still asks only from the last fetch.
     */
    override fun getFullSyncDataRetentionDate(account: Account) = DateTime(0L)
}
