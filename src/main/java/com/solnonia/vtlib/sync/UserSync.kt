/*
 * Syncs user records for ServerObjectType.USER through AbstractDbSync, with requests that are not
 * filtered by user and with DRIVER_DAILY registered as a dependent object type. Records the server
 * reports as deleted are written through the create-or-update path, so local user rows are updated
 * and kept rather than removed. Any exception raised while handling a request is logged and
 * swallowed, so a failed user sync does not propagate to the caller.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import android.util.Log

import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.api.UserApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.IUser
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

class UserSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    userApiRequest: UserApiRequest,
    userDbHelper: UserDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<IUser>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.USER,
    userApiRequest,
    userDbHelper,
    requestMetricDao,
) {

    /**
     * Runs at construction, before any request is handled, so the dependency and the unfiltered
     * setting apply to every sync.
     */
    init {
        addDependentObjectType(ServerObjectType.DRIVER_DAILY)
        setUserFilteredRequest(false)
    }

    /**
     * Epoch time zero is the earliest possible full-sync retention cutoff.
     */
    override fun getFullSyncDataRetentionDate(account: Account) = DateTime(0L)

    /**
     * Sends server-deleted users to the base createOrUpdateLocalModels, so each is stored with its
     * latest server state instead of being deleted.
     */
    override suspend fun deleteModelsByServerId(
        account: Account,
        deletedModels: List<IUser>,
        changesBuilder: ModelChanges.Builder<IUser>
    ) {
        super.createOrUpdateLocalModels(account, deletedModels, changesBuilder)
    }

    /**
     * Any Exception from the base handling is written to the debug file and logcat, and the method
     * then returns normally, so callers cannot see that the sync failed.
     */
    override suspend fun handleRequest(account: Account, params: ServerRequestParams) {
        try {
            super.handleRequest(account, params)
        } catch (fe: Exception) {
            // Try to avoid any hard fails!!!
            // if the exception is something identifiable that we need to catch, we can add that catch
            CrashUtils.logToDebugFile(fe)
            Log.e(TAG, "Unknown Exception Occurred", fe)
        }
    }
}
