/*
 * Syncs DVIR form records through the shared base sync, changing only the query. The constructor
 * turns off the user filter, and each fetch adds is-template=false after the base parameters.
 * Apart from this flag, it differs from the template sync only in its object type and its table.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context
import com.solnonia.vtlib.api.DvirFormApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The DVIR form records of the account ("is-template=false"), not filtered by user.
 */
class DvirFormRecordSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    dvirFormApiRequest: DvirFormApiRequest,
    dvirFormRecordDbHelper: DvirFormRecordDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<DvirForm>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DVIR_FORM_RECORD,
    dvirFormApiRequest,
    dvirFormRecordDbHelper,
    requestMetricDao,
) {
    init {
        // Without this, the base would add userId and fetch only the account user's records.
        setUserFilteredRequest(false)
    }

    override fun addQueryStringParams(
        account: Account,
        queryStringParams: MutableMap<String, String>,
        request: SyncRequestType,
    ) {
        // The base sets since from this type's last recorded fetch, or from the retention date on
        // a full sync.
        super.addQueryStringParams(account, queryStringParams, request)
        // This is sent on both incremental and full syncs.
        queryStringParams["is-template"] = "false"
    }
}
