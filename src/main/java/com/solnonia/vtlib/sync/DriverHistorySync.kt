package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.api.DriverHistoryApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * Syncs the account's user's driver history records.
 */
class DriverHistorySync(
    context: Context,
    appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    driverHistoryApiRequest: DriverHistoryApiRequest,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<IDriverHistory>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DRIVER_HISTORY,
    driverHistoryApiRequest,
    driverHistoryDbHelper,
    requestMetricDao,
) {
    /** A full sync fetches the records of the account's HOS sync days. */
    override fun getFullSyncDataRetentionDate(account: Account) =
        DateTime.now().withTimeAtStartOfDay().minusDays(accountPropertyUtil.hosSyncDays)
}
