package com.solnonia.vtlib.sync

import android.content.Context
import com.solnonia.vtlib.api.DvirApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * The user's DVIRs, with their forms: those changed here go to the server, and the server's come
 * down into the DVIR store.
 */
class DvirSync(
    context: Context,
    applicationState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    dvirApiRequest: DvirApiRequest,
    dvirDbHelper: DvirDbHelper,
    dvirFormRecordDbHelper: DvirFormRecordDbHelper,
    requestMetricDao: RequestMetricDao,
    failedResourceSyncDbHelper: FailedResourceSyncDbHelper,
) : AbstractDbSync<Dvir>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DVIR,
    dvirApiRequest,
    dvirDbHelper,
    requestMetricDao,
)
