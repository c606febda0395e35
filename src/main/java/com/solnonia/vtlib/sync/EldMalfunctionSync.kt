package com.solnonia.vtlib.sync

import android.content.Context
import com.solnonia.vtlib.api.EldMalfunctionApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * Syncs the account's user's ELD malfunction and diagnostic events.
 */
class EldMalfunctionSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    eldMalfunctionApiRequest: EldMalfunctionApiRequest,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<EldMalfunction>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.ELD_MALFUNCTION,
    eldMalfunctionApiRequest,
    eldMalfunctionDbHelper,
    requestMetricDao,
)
