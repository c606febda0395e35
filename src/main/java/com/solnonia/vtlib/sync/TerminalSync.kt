package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.api.TerminalApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.room.RequestMetric
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * Fetches the carrier's terminals into the Room store. Terminals are only read on the device, and
 * they belong to the fleet: a full sync fetches all of them, an incremental one those changed
 * since the last fetch.
 */
class TerminalSync(
    context: Context,
    private val accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val terminalApiRequest: TerminalApiRequest,
    private val terminalDao: TerminalDao,
    private val requestMetricDao: RequestMetricDao,
) {
    suspend fun handleRequest(account: Account, params: ServerRequestParams) {
        // With no GET recorded for this account, an incremental sync falls back to epoch zero and
        // fetches everything, as a full sync does.
        val since = when (params.requestType) {
            SyncRequestType.INCREMENTAL_SYNC ->
                requestMetricDao.getLastRequestTime(account.name, ServerObjectType.TERMINAL, HttpMethod.GET) ?: DateTime(0L)
            SyncRequestType.FULL_SYNC -> DateTime(0L)
        }
        // Taken before the request is sent, so a terminal changed while the request is in flight
        // is fetched again next time rather than missed.
        val requestTime = DateTime.now()
        val terminals = terminalApiRequest.get(account, mapOf("since" to since.millis.toString()))
        // The metric is written only after every save succeeds. If one throws, the next
        // incremental sync starts again from the previous time.
        terminals.forEach { terminalDao.save(it as Terminal) }
        requestMetricDao.insert(RequestMetric(0, account.name, ServerObjectType.TERMINAL, HttpMethod.GET, requestTime))
    }
}
