package com.solnonia.hvat.main_activity

import android.content.Context
import androidx.lifecycle.ViewModel
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils

/**
 * The ViewModel of the launcher's splash step, as the graph's ViewModel map provides it, with the
 * account, preference and sync parts it is given. No screen of the app reads it yet.
 */
class SplashFragmentViewModel(
    private val accountCreator: AccountCreator,
    private val accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val appContext: Context,
    private val applicationState: ApplicationState,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val syncHelper: SyncHelper,
    private val userPreferenceDbHelper: UserPreferenceDbHelper,
    private val userUtils: UserUtils
) : ViewModel()
