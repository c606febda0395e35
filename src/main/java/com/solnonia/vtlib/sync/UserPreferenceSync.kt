/*
 * Syncs user preference records for ServerObjectType.USER_PREFERENCE through the shared
 * AbstractDbSync flow, using the preference API request and db helper given to the base. Server
 * records whose userServerId differs from the account's user are set aside as ignored. Incoming
 * records are paired with local rows by key within the first record's user. After the base applies
 * a batch, the same changes go to the application state, so in-memory preferences follow what was
 * written.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context

import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.api.UserPreferenceApiRequest
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserPreference
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

class UserPreferenceSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    userPreferenceApiRequest: UserPreferenceApiRequest,
    userPreferenceDbHelper: UserPreferenceDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<IUserPreference>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.USER_PREFERENCE,
    userPreferenceApiRequest,
    userPreferenceDbHelper,
    requestMetricDao,
) {

    /**
     * Returns true when the server record belongs to another user than the one on this account, so
     * a preference for user 7 arriving on user 3's account is ignored.
     */
    override fun shouldIgnoreChange(serverModel: IUserPreference, account: Account): Boolean {
        val userServerIdFromAccount = accountGeneral.getUserServerIdFromAccount(account)
        return userServerIdFromAccount != serverModel.userServerId
    }

    override fun getMatchingLocalModels(serverModels: List<IUserPreference>): List<ServerToLocalModel<IUserPreference>> {
        // One query serves the whole list and uses the first server record's user id for every
        // key, so a batch is taken to hold one user; an empty list passes a null id. Rows are
        // keyed by preference key, and a duplicate key keeps the last row.
        val probableLocal = (dbHelper as UserPreferenceDbHelper).getPreferencesForKeys(
            serverModels.firstOrNull()?.userServerId,
            serverModels.map { it.key }
        ).associateBy { it.key }

        // Each server record is paired with its local row of the same key, or with null when there
        // is none.
        return serverModels.map { ServerToLocalModel(it, probableLocal[it.key]) }
    }

    override fun applyChanges(account: Account, changes: ModelChanges<IUserPreference>) {
        super.applyChanges(account, changes)
        // Runs after the base call, so the application state gets the same batch that was just
        // applied.
        VtApplication.getApplicationState(appContext).updatePreferences(changes)
    }

    /**
     * Epoch time zero is the earliest possible full-sync retention cutoff.
     */
    override fun getFullSyncDataRetentionDate(account: Account) = DateTime(0L)
}
