package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.RequestMetric
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * Fetches the account's user's daily documents with their photos: a full sync those of the HOS
 * sync days, an incremental one those changed since the last fetch. A fetched document names its
 * daily by the server's id, and [DriverDailyDocumentWithMediaDao] has no store, so what is fetched
 * is not kept.
 */
class DriverDailyDocumentSync(
    context: Context,
    private val accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val apiRequest: DriverDailyDocumentWithMediaApiRequest,
    private val driverDailyDocumentWithMediaDao: DriverDailyDocumentWithMediaDao,
    private val requestMetricDao: RequestMetricDao,
) {
    suspend fun handleRequest(account: Account, params: ServerRequestParams): List<DriverDailyDocumentWithMedia> {
        // The fallback when no earlier fetch is recorded. With 14 HOS sync days it is midnight 14
        // days ago.
        val fullSyncSince = DateTime.now().withTimeAtStartOfDay().minusDays(accountPropertyUtil.hosSyncDays)
        val since = when (params.requestType) {
            SyncRequestType.INCREMENTAL_SYNC ->
                requestMetricDao.getLastRequestTime(account.name, ServerObjectType.DRIVER_DAILY_DOCUMENT, HttpMethod.GET) ?: fullSyncSince
            SyncRequestType.FULL_SYNC -> fullSyncSince
        }
        // Always filtered to the account's user.
        val queryStringParams = mapOf(
            "since" to since.millis.toString(),
            "userId" to accountGeneral.getUserServerIdFromAccount(account).toString()
        )
        // Taken before the GET, so documents changed during the request are fetched again next
        // time.
        val requestTime = DateTime.now()
        val documents = apiRequest.get(account, queryStringParams)
        // Recorded as soon as the GET returns, whatever the caller then does with the documents. A
        // GET that throws records nothing.
        requestMetricDao.insert(RequestMetric(0, account.name, ServerObjectType.DRIVER_DAILY_DOCUMENT, HttpMethod.GET, requestTime))
        return documents
    }
}
