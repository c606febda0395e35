package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.sync.DvirFormTemplateSync
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType

/**
 * The fleet's equipment (vehicles and trailers) at the server path [api]. Equipment names the DVIR
 * form templates its inspections use; templates not yet on the device are fetched with it.
 */
class AssetApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val dvirFormDbHelper: DvirFormDbHelper,
    private val dvirFormTemplateSync: DvirFormTemplateSync,
    private val terminalDao: TerminalDao
) : ApiRequest<IAsset>(api, okHttpHelper, Asset::class.java, gson, dispatcherProvider) {

    override suspend fun afterGet(account: Account, models: List<IAsset>): List<IAsset> {
        // distinct looks each form id up once; any number of missing templates leads to one sync.
        val missingForm = models.flatMap { it.formIds }.distinct().any { dvirFormDbHelper.getByServerId(it) == null }
        if (missingForm) {
            // The sync runs before the assets are returned, so the caller only gets them after the
            // templates have been requested.
            dvirFormTemplateSync.handleRequest(
                account, ServerRequestParams(ServerObjectType.DVIR_FORM_TEMPLATE, SyncRequestType.INCREMENTAL_SYNC)
            )
        }
        // The assets are returned unchanged, whether or not the sync brought the templates.
        return models
    }
}
