package com.solnonia.vtlib.authentication.util

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.EnumUtils

/**
 * The app's Android accounts: one per signed-in user, holding the session token ("Full access")
 * and, as user data, the user's server ids, permissions and the session cookies of the login.
 */
class AccountGeneral(context: Context, val accountManager: AccountManager) {

    /**
     * Every lookup below filters on this type, so only this app's accounts are seen.
     */
    val accountType: String = context.getString(R.string.account_type)

    /**
     * Read from AccountManager on every access, so it reflects additions and removals at once.
     */
    val vtAccounts: Array<Account>
        get() = accountManager.getAccountsByType(accountType)

    fun getAccountByName(name: String?): Account? = vtAccounts.firstOrNull { it.name == name }

    fun getAccountByUserServerId(userServerId: Long): Account? =
        vtAccounts.firstOrNull { getUserServerIdFromAccount(it) == userServerId }

    /**
     * Returns 0 when the value is missing or not a number.
     */
    fun getUserServerIdFromAccount(account: Account): Long =
        accountManager.getUserData(account, KEY_USER_SERVER_ID)?.toLongOrNull() ?: 0L

    fun getAccountIdFromAccount(account: Account): Long =
        accountManager.getUserData(account, KEY_ACCOUNT_ID)?.toLongOrNull() ?: 0L

    /**
     * Returns the stored token without asking the authenticator for a new one; null when none is
     * stored.
     */
    fun getAccountToken(account: Account): String? = accountManager.peekAuthToken(account, AUTH_TOKEN_TYPE)

    /**
     * Stored as a comma-separated list of permission names; unknown names are skipped.
     */
    fun getUserPermissions(account: Account): Set<UserPermission> =
        accountManager.getUserData(account, KEY_PERMISSIONS).orEmpty().split(',')
            .mapNotNull { EnumUtils.getEnum(UserPermission::class.java, it.trim(), null) }
            .toSet()

    /**
     * For example, "3, x,5" gives [3, 5]; missing data gives an empty list.
     */
    fun getVisibilitySetIds(account: Account): List<Long> =
        accountManager.getUserData(account, KEY_VISIBILITY_SET_IDS).orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }

    fun isSSOAuthEnabled(account: Account): Boolean = accountManager.getUserData(account, KEY_SSO_AUTH) == "ACTIVE"

    /**
     * Returns false when the account was not removed.
     */
    fun deleteAccount(account: Account): Boolean = accountManager.removeAccountExplicitly(account)

    companion object {
        const val AUTH_TOKEN_TYPE = "Full access"
        const val KEY_USER_SERVER_ID = "USER_SERVER_ID"
        const val KEY_ACCOUNT_ID = "ACCOUNT_ID"
        const val KEY_PERMISSIONS = "PERMISSIONS"
        const val KEY_VISIBILITY_SET_IDS = "VISIBILITY_SET_IDS"
        const val KEY_SSO_AUTH = "SSO_AUTH"
        const val KEY_GENERIC_COOKIES = "GENERIC_COOKIES_TOKEN"
        const val KEY_LOAD_BALANCER_SESSION_TOKEN = "LOAD_BALANCER_SESSION_TOKEN"
        /** "true" on the account of the driver on screen (the primary account). */
        const val KEY_PRIMARY = "PRIMARY"
        /** "true" on an account that works in the background, e.g. a co-driver's. */
        const val KEY_BACKGROUND_ACCOUNT = "BACKGROUND_ACCOUNT"
        /** "true" on the account that records driving nobody logged in for. */
        const val KEY_UNIDENTIFIED_DRIVER = "UNIDENTIFIED_DRIVER"
    }
}
