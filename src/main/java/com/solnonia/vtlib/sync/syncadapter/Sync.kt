package com.solnonia.vtlib.sync.syncadapter

import android.accounts.Account
import android.content.Context
import android.content.SyncResult
import android.content.res.Resources
import android.util.Log
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.AbstractDbSync
import com.solnonia.vtlib.sync.AccountPropertySync
import com.solnonia.vtlib.sync.AssetSync
import com.solnonia.vtlib.sync.DriverCalcSync
import com.solnonia.vtlib.sync.DriverDailyDocumentSync
import com.solnonia.vtlib.sync.DriverDailySync
import com.solnonia.vtlib.sync.DriverHistorySync
import com.solnonia.vtlib.sync.DvirFormRecordSync
import com.solnonia.vtlib.sync.DvirFormTemplateSync
import com.solnonia.vtlib.sync.DvirSync
import com.solnonia.vtlib.sync.EldMalfunctionSync
import com.solnonia.vtlib.sync.JobSiteSync
import com.solnonia.vtlib.sync.TerminalSync
import com.solnonia.vtlib.sync.UserPreferenceSync
import com.solnonia.vtlib.sync.UserSync
import com.solnonia.vtlib.sync.VbusDataSync
import com.solnonia.vtlib.sync.WorkOrderSync
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import java.io.IOException

/**
 * Carries out sync requests with the per-object syncs the app graph injects. A request for one kind
 * of object also syncs the kinds that depend on it; a request for ALL syncs every kind, the ones
 * others refer to first.
 */
class Sync(context: Context) {
    /**
     * All of these are set by the injection in init and must not be read before it.
     */
    lateinit var accountPropertySync: AccountPropertySync
    lateinit var assetSync: AssetSync
    lateinit var driverCalcSync: DriverCalcSync
    lateinit var driverDailyDocumentSync: DriverDailyDocumentSync
    lateinit var driverDailySync: DriverDailySync
    lateinit var driverHistorySync: DriverHistorySync
    lateinit var dvirFormRecordSync: DvirFormRecordSync
    lateinit var dvirFormTemplateSync: DvirFormTemplateSync
    lateinit var dvirSync: DvirSync
    lateinit var eldMalfunctionSync: EldMalfunctionSync
    lateinit var jobSiteSync: JobSiteSync
    lateinit var terminalSync: TerminalSync
    lateinit var userPreferenceSync: UserPreferenceSync
    lateinit var userSync: UserSync
    lateinit var vbusDataSync: VbusDataSync
    lateinit var workOrderSync: WorkOrderSync
    lateinit var accountGeneral: AccountGeneral
    lateinit var acctPropUtils: AccountPropertyUtil
    lateinit var devicePrefs: VtDevicePreferences
    lateinit var userDbHelper: UserDbHelper
    lateinit var userPrefsDbHelper: UserPreferenceDbHelper
    lateinit var userUtils: UserUtils
    lateinit var res: Resources

    init {
        // The app component must exist before a Sync is built, or every lateinit field stays
        // unset.
        VtApplication.instance.appComponent.inject(this)
    }

    /**
     * Syncs what [params] asks for, for [account]. A kind whose sync fails is counted in
     * [syncResult] and the others still run.
     */
    suspend fun performSync(account: Account, params: ServerRequestParams, syncResult: SyncResult) {
        // Only ALL follows the reference order. A single kind starts alone, without the kinds it
        // refers to, and pulls in its dependents below.
        val queue = ArrayDeque(if (params.objectType == ServerObjectType.ALL) ALL_IN_ORDER else listOf(params.objectType))
        val done = HashSet<ServerObjectType>()
        while (queue.isNotEmpty()) {
            val objectType = queue.removeFirst()
            // A kind reached twice, from the list or as the dependent of two kinds, runs once
            // only. This also keeps a dependency cycle from looping forever.
            if (!done.add(objectType)) continue
            // Each kind runs with the caller's request type, so a full sync of one kind fully
            // syncs its dependents too.
            val request = ServerRequestParams(objectType, params.requestType)
            try {
                when (objectType) {
                    // Expanded above, so there is nothing to run here. The branch keeps the when
                    // exhaustive.
                    ServerObjectType.ALL -> Unit
                    ServerObjectType.ACCOUNT_PROPERTY -> accountPropertySync.handleRequest(account, request)
                    ServerObjectType.ASSET -> assetSync.handleRequest(account, request)
                    ServerObjectType.DRIVER_CALC -> driverCalcSync.handleRequest(account, request)
                    ServerObjectType.DRIVER_DAILY -> driverDailySync.handleRequest(account, request)
                    ServerObjectType.DRIVER_DAILY_DOCUMENT -> driverDailyDocumentSync.handleRequest(account, request)
                    ServerObjectType.DRIVER_HISTORY -> driverHistorySync.handleRequest(account, request)
                    ServerObjectType.DVIR -> dvirSync.handleRequest(account, request)
                    ServerObjectType.DVIR_FORM_RECORD -> dvirFormRecordSync.handleRequest(account, request)
                    ServerObjectType.DVIR_FORM_TEMPLATE -> dvirFormTemplateSync.handleRequest(account, request)
                    ServerObjectType.ELD_MALFUNCTION -> eldMalfunctionSync.handleRequest(account, request)
                    ServerObjectType.JOB_SITE -> jobSiteSync.handleRequest(account, request)
                    ServerObjectType.TERMINAL -> terminalSync.handleRequest(account, request)
                    ServerObjectType.USER -> userSync.handleRequest(account, request)
                    ServerObjectType.USER_PREFERENCE -> userPreferenceSync.handleRequest(account, request)
                    ServerObjectType.VBUS_DATA -> vbusDataSync.handleRequest(account, request)
                    ServerObjectType.WORK_ORDER -> workOrderSync.handleRequest(account, request)
                }
                // Dependents are queued only after this kind succeeds, so a failure skips them
                // unless another kind reaches them. Kinds with no db sync here add none.
                dbSyncOf(objectType)?.let { queue.addAll(it.dependentTypes) }
            } catch (e: SolnoNiaException) {
                Log.e(TAG, "Sync of $objectType failed", e)
                syncResult.stats.numIoExceptions++
            } catch (e: IOException) {
                Log.e(TAG, "Sync of $objectType failed", e)
                syncResult.stats.numIoExceptions++
            }
        }
    }

    /**
     * Looked up only to find the dependents to queue, and null for kinds that have none here.
     */
    private fun dbSyncOf(objectType: ServerObjectType): AbstractDbSync<*>? = when (objectType) {
        ServerObjectType.ACCOUNT_PROPERTY -> accountPropertySync
        ServerObjectType.ASSET -> assetSync
        ServerObjectType.DRIVER_CALC -> driverCalcSync
        ServerObjectType.DRIVER_DAILY -> driverDailySync
        ServerObjectType.DRIVER_HISTORY -> driverHistorySync
        ServerObjectType.DVIR -> dvirSync
        ServerObjectType.DVIR_FORM_RECORD -> dvirFormRecordSync
        ServerObjectType.DVIR_FORM_TEMPLATE -> dvirFormTemplateSync
        ServerObjectType.ELD_MALFUNCTION -> eldMalfunctionSync
        ServerObjectType.JOB_SITE -> jobSiteSync
        ServerObjectType.USER -> userSync
        ServerObjectType.USER_PREFERENCE -> userPreferenceSync
        ServerObjectType.VBUS_DATA -> vbusDataSync
        ServerObjectType.WORK_ORDER -> workOrderSync
        else -> null
    } as AbstractDbSync<*>?

    companion object {
        private const val TAG = "Sync"

        /** Every kind, the ones other objects refer to (account settings, users, assets) first. */
        private val ALL_IN_ORDER = listOf(
            ServerObjectType.ACCOUNT_PROPERTY, ServerObjectType.TERMINAL, ServerObjectType.USER,
            ServerObjectType.USER_PREFERENCE, ServerObjectType.ASSET, ServerObjectType.DVIR_FORM_TEMPLATE,
            ServerObjectType.DRIVER_HISTORY, ServerObjectType.DRIVER_CALC, ServerObjectType.DRIVER_DAILY,
            ServerObjectType.DRIVER_DAILY_DOCUMENT, ServerObjectType.ELD_MALFUNCTION, ServerObjectType.DVIR,
            ServerObjectType.DVIR_FORM_RECORD, ServerObjectType.VBUS_DATA, ServerObjectType.JOB_SITE,
            ServerObjectType.WORK_ORDER
        )
    }
}
