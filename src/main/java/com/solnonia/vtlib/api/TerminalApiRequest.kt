package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.ITerminal
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.okhttp.OkHttpHelper

/** The carrier's terminals at the server path [api]. */
class TerminalApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider
) : ApiRequest<ITerminal>(api, okHttpHelper, Terminal::class.java, gson, dispatcherProvider)
