package com.solnonia.vtlib.api

import com.google.gson.Gson
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper

/**
 * The server path [api] where a device's push messaging token is registered. Nothing in the app
 * registers one yet.
 */
class MessagingTokenApiRequest(
    private val api: String,
    private val okHttpHelper: OkHttpHelper,
    private val gson: Gson,
    private val dispatcherProvider: CoroutineDispatcherProvider
)
