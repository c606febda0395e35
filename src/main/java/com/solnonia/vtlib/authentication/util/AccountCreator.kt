package com.solnonia.vtlib.authentication.util

import android.accounts.Account
import android.content.Context
import com.solnonia.vtlib.api.AccountDetailsApiRequest
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.api.UserApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.authenticator.SessionTokens
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.model.IUser
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.service.SyncRequestType

/**
 * Signs a user in and makes the Android account that holds the session: the login's tokens go on
 * the account, then the server is asked for the signed-in user. A user the server refuses (no
 * licence, a deactivated driver or account) leaves no account behind; the refusal is thrown. Once
 * the user is known, the account's user data (server ids, permissions) is filled in, the user
 * stored, the sessions reopened and the user's data synced.
 */
class AccountCreator(
    context: Context,
    private val accountGeneral: AccountGeneral,
    private val applicationState: ApplicationState,
    private val devicePrefs: VtDevicePreferences,
    private val accountDetailsApiRequest: AccountDetailsApiRequest,
    private val accountPropertyApiRequest: AccountPropertyApiRequest,
    private val myUserApiRequest: MyUserApiRequest,
    private val userApiRequest: UserApiRequest,
    private val userDbHelper: UserDbHelper,
    private val authenticator: SolnoNiaServerAuthenticator,
    private val syncHelper: SyncHelper
) {
    private val appContext: Context = context.applicationContext

    suspend fun createAccount(username: String, password: String, forceLogout: Boolean): Account =
        create(username, authenticator.vtLogin(username, password, forceLogout))

    private suspend fun create(username: String, tokens: SessionTokens): Account {
        val accountManager = accountGeneral.accountManager
        val account = Account(username, accountGeneral.accountType)
        // The result is ignored. An existing account with this name is reused, and its token and
        // user data are overwritten.
        accountManager.addAccountExplicitly(account, null, null)
        // An SSO token takes the auth-token slot in place of the session id.
        accountManager.setAuthToken(account, AccountGeneral.AUTH_TOKEN_TYPE, tokens.ssoToken ?: tokens.sessionId)
        accountManager.setUserData(account, AccountGeneral.KEY_GENERIC_COOKIES, tokens.genericCookies)
        accountManager.setUserData(account, AccountGeneral.KEY_LOAD_BALANCER_SESSION_TOKEN, tokens.loadBalancerSessionToken)
        if (tokens.ssoToken != null) accountManager.setUserData(account, AccountGeneral.KEY_SSO_AUTH, "ACTIVE")

        val user: IUser
        // From here on, any failure removes the account and rethrows, so a refused or half-filled
        // account never remains.
        try {
            user = myUserApiRequest.getMyUser(account) ?: throw IllegalStateException("The server named no user for $username")
            accountManager.setUserData(account, AccountGeneral.KEY_USER_SERVER_ID, user.serverId.toString())
            accountManager.setUserData(account, AccountGeneral.KEY_PERMISSIONS, user.permissions2string())
            accountManager.setUserData(account, AccountGeneral.KEY_VISIBILITY_SET_IDS, user.getVisibilitySetIdsAsString())
            // With no account details returned, the account id stays unset and
            // getAccountIdFromAccount reads 0.
            accountDetailsApiRequest.get(account, emptyMap()).firstOrNull()?.let {
                accountManager.setUserData(account, AccountGeneral.KEY_ACCOUNT_ID, it.serverId.toString())
            }
        } catch (e: Exception) {
            accountGeneral.deleteAccount(account)
            throw e
        }

        // Reusing the stored row id makes updateOrInsert update the user instead of adding a
        // second row; 0 means a new row.
        user.id = userDbHelper.getByServerId(user.serverId)?.id ?: 0L
        userDbHelper.updateOrInsert(user)

        // The first account signed in is the one on screen.
        val primary = accountGeneral.vtAccounts.none { it != account && accountManager.getUserData(it, AccountGeneral.KEY_PRIMARY) == true.toString() }
        accountManager.setUserData(account, AccountGeneral.KEY_PRIMARY, primary.toString())
        devicePrefs.hasUserLoggedIn = true

        // Sessions are rebuilt first so the new account has one to sync. If no session matches, no
        // sync is requested.
        applicationState.initializeApplicationState()
        applicationState.allUserSessions.firstOrNull { it.androidAccount == account }?.let { session ->
            syncHelper.syncUsers(SyncRequestType.FULL_SYNC, session)
            syncHelper.syncUserPreference(SyncRequestType.FULL_SYNC, session)
            syncHelper.syncDriverHistory(SyncRequestType.FULL_SYNC, session)
            syncHelper.syncDriverDaily(SyncRequestType.FULL_SYNC, session)
        }
        return account
    }
}
