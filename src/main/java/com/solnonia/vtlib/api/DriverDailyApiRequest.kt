package com.solnonia.vtlib.api

import android.content.Context
import com.google.gson.Gson
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper

/**
 * Driver dailies (a driver's log of one day) at the server path [api]; their vehicles, trailers
 * and users are converted by the daily Gson adapter.
 */
class DriverDailyApiRequest(
    context: Context,
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    failedResourceSyncDbHelper: FailedResourceSyncDbHelper
) : ApiRequest<IDriverDaily>(api, okHttpHelper, DriverDaily::class.java, gson, dispatcherProvider)
