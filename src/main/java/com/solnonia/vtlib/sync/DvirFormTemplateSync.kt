/*
 * Syncs DVIR form templates with the shared base sync, adding only a query flag. The user filter
 * is turned off in the constructor, so the templates of the whole account are fetched. Each fetch
 * carries is-template=true next to the base since parameter, which is the only query difference
 * from the record sync.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.vtlib.api.DvirFormApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The DVIR form templates of the account ("is-template=true"), not filtered by user.
 */
class DvirFormTemplateSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    dvirFormApiRequest: DvirFormApiRequest,
    dvirFormTemplateDbHelper: DvirFormTemplateDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<DvirForm>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DVIR_FORM_TEMPLATE,
    dvirFormApiRequest,
    dvirFormTemplateDbHelper,
    requestMetricDao,
) {
    init {
        // Stops the base from adding the userId parameter to template fetches.
        setUserFilteredRequest(false)
    }

    override fun addQueryStringParams(
        account: Account,
        queryStringParams: MutableMap<String, String>,
        request: SyncRequestType,
    ) {
        // The since value comes from the DVIR_FORM_TEMPLATE fetch times, which are separate from
        // the records' times.
        super.addQueryStringParams(account, queryStringParams, request)
        // Set after the base parameters, so both sync types send it.
        queryStringParams["is-template"] = "true"
    }
}
