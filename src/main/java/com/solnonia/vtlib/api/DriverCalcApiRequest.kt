package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.sync.DriverHistorySync
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType

/**
 * The rules engine's results per driver history record at the server path [api] (the calc Gson
 * adapter converts the record's id between local and server). Calcs of records not yet on the
 * device bring the records down for the next sync and are left out until then.
 */
class DriverCalcApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val applicationState: ApplicationState,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val driverHistorySync: DriverHistorySync
) : ApiRequest<DriverCalc>(api, okHttpHelper, DriverCalc::class.java, gson, dispatcherProvider) {

    override suspend fun afterGet(account: Account, models: List<DriverCalc>): List<DriverCalc> {
        // The calc adapter gives a calc whose record is not stored here record id 0.
        if (models.any { it.driverHistoryId == 0L }) {
            // One incremental sync covers every unknown record, however many calcs refer to them.
            driverHistorySync.handleRequest(
                account, ServerRequestParams(ServerObjectType.DRIVER_HISTORY, SyncRequestType.INCREMENTAL_SYNC)
            )
        }
        // Calcs with record 0 are dropped rather than stored; none of them is kept here.
        return models.filter { it.driverHistoryId != 0L }
    }
}
