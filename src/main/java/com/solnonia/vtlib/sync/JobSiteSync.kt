package com.solnonia.vtlib.sync

import android.content.Context
import com.solnonia.vtlib.api.JobSiteApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

/**
 * Job sites are shared by the whole account, so they are not filtered by user.
 */
class JobSiteSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    jobSiteApiRequest: JobSiteApiRequest,
    jobSiteDbHelper: JobSiteDbHelper,
    requestMetricDao: RequestMetricDao,
) : AbstractDbSync<JobSite>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.JOB_SITE,
    jobSiteApiRequest,
    jobSiteDbHelper,
    requestMetricDao,
) {
    /**
     * Set at construction, before any request is built, so every request this sync makes leaves
     * out the user filter.
     */
    init {
        setUserFilteredRequest(false)
    }
}
