/*
 * Turns an Android Account into a UserSession by reading what sign-in left in the account's user
 * data and combining it with shared helpers, event flows and the application scope. The session's
 * HOS update manager is not built here; the session receives HosAlgUpdateManagerFactory and makes
 * it itself. The server user id is looked up once and used only to key the UserPreferenceUtil, so
 * preferences read through the session belong to that user.
 */
package com.solnonia.vtlib.di.factories

import android.accounts.Account
import android.content.Context
import android.content.res.Resources
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.UserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Opens the session of one signed-in Android account: its user's preferences, its primary and
 * background marks, and whether it is the unidentified driver's, all read from what sign-in
 * stored on the account.
 */
class UserSessionFactory(
    private val accountGeneral: AccountGeneral,
    private val userPreferenceDbHelper: UserPreferenceDbHelper,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val resources: Resources,
    private val hosAlgUpdateManagerFactory: HosAlgUpdateManagerFactory,
    private val context: Context,
    private val devicePrefs: VtDevicePreferences,
    private val driverDailyDbHelper: DriverDailyDbHelper,
    private val dvirDbHelper: DvirDbHelper,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val applicationScope: CoroutineScope
) {
    /**
     * Builds a fresh session on every call, and nothing is cached per account.
     */
    fun create(account: Account): IUserSession {
        // The same AccountManager both answers the unidentified-driver lookup and backs the
        // VtAccount wrapper.
        val accountManager = accountGeneral.accountManager
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)
        // The unidentified-driver flag is true only when the stored value is exactly the text
        // "true". getUserData gives null for a missing key, and null, "TRUE" or "1" all compare
        // unequal, which gives false.
        return UserSession(
            accountGeneral,
            account,
            hosAlgUpdateManagerFactory,
            accountManager.getUserData(account, AccountGeneral.KEY_UNIDENTIFIED_DRIVER) == true.toString(),
            UserPreferenceUtil(userPreferenceDbHelper, userServerId),
            VtAccount(accountManager, account),
            accountPropertyUtil,
            context,
            devicePrefs,
            driverDailyDbHelper,
            dvirDbHelper,
            eventFactory,
            syncHelper,
            userUtils,
            vbusChangedEvents,
            vbusConnectionChangedEvents,
            applicationScope
        )
    }
}
