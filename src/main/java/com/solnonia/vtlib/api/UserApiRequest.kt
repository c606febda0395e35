package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUser
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.TerminalSync
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType

/**
 * The fleet's users at the server path [api]. A user's home terminal that is not yet on the device
 * is fetched with them. [permissionsApi] is the path of the users' permissions.
 */
open class UserApiRequest(
    api: String,
    protected val permissionsApi: String,
    protected val accountGeneral: AccountGeneral,
    okHttpHelper: OkHttpHelper,
    private val terminalDao: TerminalDao,
    private val terminalSync: TerminalSync,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : ApiRequest<IUser>(api, okHttpHelper, User::class.java, gson, dispatcherProvider) {

    /**
     * Before the users are handed on, their home terminals must be stored. Subclasses inherit this
     * check.
     */
    override suspend fun afterGet(account: Account, models: List<IUser>): List<IUser> {
        // A home terminal id of 0 means none and is skipped. `distinct` keeps a shared terminal to
        // one lookup.
        val terminalIds = models.map { it.getHomeTerminalId() }.filter { it != 0L }.distinct()
        // Any single unknown terminal triggers one incremental terminal sync for the whole batch,
        // not one sync per user.
        if (terminalIds.any { terminalDao[it] == null }) {
            terminalSync.handleRequest(account, ServerRequestParams(ServerObjectType.TERMINAL, SyncRequestType.INCREMENTAL_SYNC))
        }
        // The users are returned as received; their terminal ids are not remapped.
        return models
    }
}
