package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * Fetches the fleet account's settings. They belong to the account, not to one user, and are only
 * read on the device.
 */
class AccountPropertySync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyApiRequest: AccountPropertyApiRequest,
    accountPropertyDbHelper: AccountPropertyDbHelper,
    accountPropertyUtil: AccountPropertyUtil,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<AccountProperty>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.ACCOUNT_PROPERTY,
    accountPropertyApiRequest,
    accountPropertyDbHelper,
    requestMetricDao,
) {
    /**
     * Settings belong to the account, so no userId is sent. A full sync asks from epoch 0, while
     * an incremental one still asks from the last fetch.
     */
    init {
        setUserFilteredRequest(false)
    }

    /** Every setting is kept, however old. */
    override fun getFullSyncDataRetentionDate(account: Account) = DateTime(0L)
}
