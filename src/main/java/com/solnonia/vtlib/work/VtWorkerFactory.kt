package com.solnonia.vtlib.work

import android.accounts.AccountManager
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.solnonia.vtlib.api.MessagingTokenApiRequest
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.work.workers.RemoveAccountTask

/**
 * WorkManager's worker factory (VtApplication's workManagerConfiguration), holding what the app's
 * workers are built with. The app defines no worker classes of its own, so every worker is left to
 * WorkManager's default factory (null).
 */
class VtWorkerFactory(
    private val accountGeneral: AccountGeneral,
    private val accountManager: AccountManager,
    private val devicePrefs: VtDevicePreferences,
    private val messagingTokenApiRequest: MessagingTokenApiRequest,
    private val myUserApiRequest: MyUserApiRequest,
    private val syncHelper: SyncHelper,
    private val removeAccountTask: RemoveAccountTask,
    private val vbusDataDbHelper: VbusDataDbHelper,
    private val webPageCacheInfoDao: WebPageCacheInfoDao,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : WorkerFactory() {

    /**
     * Returning null makes WorkManager fall back to its default factory, which builds each worker
     * by reflection from its class name. The fields held here are never used for that.
     */
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? = null
}
