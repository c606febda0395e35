package com.solnonia.vtlib.api

import android.accounts.Account
import com.google.gson.Gson
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper
import com.solnonia.vtlib.sync.JobSiteSync
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType

/**
 * Work orders name their job site by the site's server id. A received work order whose job site is
 * not stored here yet makes the job sites sync first; its jobSiteId then becomes the local id.
 */
class WorkOrderApiRequest(
    api: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val jobSiteDbHelper: JobSiteDbHelper,
    private val jobSiteSync: JobSiteSync,
    private val workOrderMediaDbHelper: WorkOrderMediaDbHelper,
    private val parserUtils: ParserUtils
) : ApiRequest<WorkOrder>(api, okHttpHelper, WorkOrder::class.java, gson, dispatcherProvider) {

    /**
     * The order below matters: the sync must store the missing sites before the lookup turns
     * server ids into local ids.
     */
    override suspend fun afterGet(account: Account, models: List<WorkOrder>): List<WorkOrder> {
        // A jobSiteId of 0 means no job site and never triggers the sync.
        if (models.any { it.jobSiteId != 0L && jobSiteDbHelper.getByServerId(it.jobSiteId) == null }) {
            jobSiteSync.handleRequest(account, ServerRequestParams(ServerObjectType.JOB_SITE, SyncRequestType.INCREMENTAL_SYNC))
        }
        // After this, jobSiteId holds the local id. A site still missing after the sync becomes 0.
        // Running this twice would read local ids as server ids.
        models.forEach { workOrder ->
            workOrder.jobSiteId = jobSiteDbHelper.getByServerId(workOrder.jobSiteId)?.id ?: 0L
        }
        return models
    }

    /** The photos go first, so the work order names them by their server ids. */
    override suspend fun beforeSend(account: Account, models: List<WorkOrder>): List<WorkOrder> = models.onEach { workOrder ->
        parserUtils.uploadMedia(account, workOrder.media)
        // Each media is stored after the upload, so whatever the upload set on it is kept on the
        // device.
        workOrder.media.forEach { workOrderMediaDbHelper.update(it) }
    }
}
