package com.solnonia.vtlib.sync.syncadapter

import android.accounts.Account
import android.content.Context
import android.content.SyncResult
import android.util.Log
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs syncs of one kind of object for one session's account in the background, through [Sync],
 * and tells the registered [SyncListener]s how they go.
 */
class SyncHelper(
    context: Context,
    private val accountGeneral: AccountGeneral,
    private val scope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {
    private val appContext: Context = context.applicationContext
    private val listeners = CopyOnWriteArraySet<SyncListener>()
    private val running = ConcurrentHashMap<Pair<String, ServerObjectType>, Int>()
    private val nextSyncId = AtomicLong()
    private val sync: Sync by lazy { Sync(appContext) }

    /** One sync at a time, as the platform's sync manager ran them: two at once would both send the same pending rows. */
    private val syncLock = Mutex()

    fun addSyncListener(listener: SyncListener) {
        listeners.add(listener)
    }

    fun removeSyncListener(listener: SyncListener) {
        listeners.remove(listener)
    }

    fun syncUsers(type: SyncRequestType, userSession: IUserSession) = requestSync(userSession, ServerObjectType.USER, type)

    fun syncUserPreference(type: SyncRequestType, userSession: IUserSession) =
        requestSync(userSession, ServerObjectType.USER_PREFERENCE, type)

    fun syncDriverHistory(type: SyncRequestType, userSession: IUserSession) =
        requestSync(userSession, ServerObjectType.DRIVER_HISTORY, type)

    fun syncDriverCalc(type: SyncRequestType, userSession: IUserSession) = requestSync(userSession, ServerObjectType.DRIVER_CALC, type)

    fun syncDriverDaily(type: SyncRequestType, userSession: IUserSession) =
        requestSync(userSession, ServerObjectType.DRIVER_DAILY, type)

    fun syncEldMalfunction(type: SyncRequestType, userSession: IUserSession) =
        requestSync(userSession, ServerObjectType.ELD_MALFUNCTION, type)

    fun syncVbusData(type: SyncRequestType, userSession: IUserSession) = requestSync(userSession, ServerObjectType.VBUS_DATA, type)

    fun syncDvirs(type: SyncRequestType, userSession: IUserSession) = requestSync(userSession, ServerObjectType.DVIR, type)

    fun syncJobSites(type: SyncRequestType, userSession: IUserSession) = requestSync(userSession, ServerObjectType.JOB_SITE, type)

    fun syncWorkOrders(type: SyncRequestType, userSession: IUserSession) =
        requestSync(userSession, ServerObjectType.WORK_ORDER, type)

    fun isWorkOrderSyncPending(userSession: IUserSession): Boolean = isRunning(userSession.androidAccount, ServerObjectType.WORK_ORDER)

    fun isJobSitesSyncPending(userSession: IUserSession): Boolean = isRunning(userSession.androidAccount, ServerObjectType.JOB_SITE)

    private fun isRunning(account: Account, objectType: ServerObjectType): Boolean = (running[account.name to objectType] ?: 0) > 0

    /**
     * Starts a sync of [objectType] for the session's account; its id. An account that is no longer
     * on the device is not synced.
     */
    private fun requestSync(userSession: IUserSession, objectType: ServerObjectType, requestType: SyncRequestType): Long {
        val syncId = nextSyncId.incrementAndGet()
        val account = userSession.androidAccount
        if (accountGeneral.getAccountByName(account.name) == null) return syncId
        val key = account.name to objectType
        val count = running.merge(key, 1, Int::plus)!!
        scope.launch(dispatcherProvider.io) {
            val syncResult = SyncResult()
            try {
                notifyListeners { it.onSyncStarted(syncId, objectType, count) }
                withTimeout(SYNC_TIMEOUT_MILLIS) {
                    syncLock.withLock { sync.performSync(account, ServerRequestParams(objectType, requestType), syncResult) }
                }
                notifyListeners { it.onSyncComplete(syncId, objectType, syncResult, null) }
            } catch (e: TimeoutCancellationException) {
                notifyListeners { it.onSyncTimeout(syncId, objectType) }
            } catch (e: CancellationException) {
                withContext(kotlinx.coroutines.NonCancellable) { notifyListeners { it.onSyncCancelled(syncId, objectType) } }
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Sync of $objectType failed", e)
                syncResult.stats.numIoExceptions++
                notifyListeners { it.onSyncComplete(syncId, objectType, syncResult, null) }
            } finally {
                running.merge(key, -1) { a, b -> (a + b).takeIf { it > 0 } }
            }
        }
        return syncId
    }

    private suspend fun notifyListeners(event: (SyncListener) -> Unit) {
        withContext(dispatcherProvider.main) { listeners.forEach(event) }
    }

    companion object {
        private const val TAG = "SyncHelper"
        private const val SYNC_TIMEOUT_MILLIS = 5 * 60 * 1000L
    }
}
