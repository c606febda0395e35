package com.solnonia.vtlib.api

import android.content.Context
import com.google.gson.Gson
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper

/**
 * DVIRs at the server path [api], sent and received whole (forms, areas, points) by the DVIR
 * Gson adapters.
 */
class DvirApiRequest(
    context: Context,
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    failedResourceSyncDbHelper: FailedResourceSyncDbHelper,
    parserUtils: ParserUtils
) : ApiRequest<Dvir>(api, okHttpHelper, Dvir::class.java, gson, dispatcherProvider)
