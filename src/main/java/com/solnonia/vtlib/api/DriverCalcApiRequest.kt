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
 * The rules engine's results per driver history record at the server path [api]. A calc names its
 * record by local id on the device and by the record's server id on the server; calcs of records
 * not yet on the device bring them down first, and calcs whose record stays unknown are left out.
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
        if (models.any { driverHistoryDbHelper.getByServerId(it.driverHistoryId) == null }) {
            driverHistorySync.handleRequest(
                account, ServerRequestParams(ServerObjectType.DRIVER_HISTORY, SyncRequestType.INCREMENTAL_SYNC)
            )
        }
        return models.mapNotNull { calc ->
            driverHistoryDbHelper.getByServerId(calc.driverHistoryId)?.let { history -> calc.also { it.driverHistoryId = history.id } }
        }
    }

    /** The calcs are copied, so the stored ones keep their local record ids. */
    override suspend fun beforeSend(account: Account, models: List<DriverCalc>): List<DriverCalc> = models.map { calc ->
        calc.copy().also { copy ->
            copy.id = calc.id
            copy.serverId = calc.serverId
            copy.versionNum = calc.versionNum
            copy.lastChangedDate = calc.lastChangedDate
            copy.restState = calc.restState
            copy.driverHistoryId = driverHistoryDbHelper[calc.driverHistoryId]?.serverId ?: 0L
        }
    }
}
