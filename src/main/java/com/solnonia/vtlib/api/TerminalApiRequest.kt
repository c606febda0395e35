package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.ITerminal
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.okhttp.OkHttpHelper

/**
 * The carrier's terminals at the server path [api]. Terminals have no Gson adapter of their own, so
 * the server's id arrives in [ITerminal.id]; it is moved to the server id, and the local id is left
 * to the store.
 */
class TerminalApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : ApiRequest<ITerminal>(api, okHttpHelper, Terminal::class.java, gson, dispatcherProvider) {

    /**
     * Runs on every fetched batch.
     */
    override suspend fun afterGet(account: Account, models: List<ITerminal>): List<ITerminal> = models.onEach {
        // The server id must be copied before id is reset, or it would be lost.
        it.serverId = it.id
        // 0 marks the terminal as not yet stored, so the store gives it its local id.
        it.id = 0L
    }
}
