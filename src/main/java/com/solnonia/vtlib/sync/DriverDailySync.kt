package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.api.DriverDailyApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil

/**
 * Syncs the account's user's dailies (the log of each day: vehicles, trailers, carrier, shipping
 * documents, certification).
 */
class DriverDailySync(
    context: Context,
    private val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    driverDailyApiRequest: DriverDailyApiRequest,
    driverDailyDbHelper: DriverDailyDbHelper,
    requestMetricDao: RequestMetricDao,
    private val driverDailyUtil: DriverDailyUtil,
    private val failedResourceSyncDbHelper: FailedResourceSyncDbHelper,
) : AbstractDbSync<IDriverDaily>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DRIVER_DAILY,
    driverDailyApiRequest,
    driverDailyDbHelper,
    requestMetricDao,
) {
    /** A full sync fetches the dailies of the account's HOS sync days. */
    override fun getFullSyncDataRetentionDate(account: Account) =
        DateTime.now().withTimeAtStartOfDay().minusDays(accountPropertyUtil.hosSyncDays)
}
