package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.api.DriverCalcApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * Syncs the rules engine's results (clocks, violations, resets) of the account's user's driver
 * history records.
 */
class DriverCalcSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    driverCalcApiRequest: DriverCalcApiRequest,
    driverCalcDbHelper: DriverCalcDbHelper,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<DriverCalc>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DRIVER_CALC,
    driverCalcApiRequest,
    driverCalcDbHelper,
    requestMetricDao,
) {
    /** A full sync fetches the calcs of the account's HOS sync days, like the records they belong to. */
    override fun getFullSyncDataRetentionDate(account: Account) =
        DateTime.now().withTimeAtStartOfDay().minusDays(accountPropertyUtil.hosSyncDays)
}
