package com.solnonia.vtlib.services

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel

/**
 * A part of a background service that works for one driver's session on the service's worker
 * thread ([workerHandler]): [onStart] starts its work, [onStop] ends it. Changes to [sharedPrefs]
 * are passed to [onUserPreferenceChanged] until it stops; [coroutineScope] runs on the worker
 * thread too and is cancelled on stop.
 */
abstract class AbstractServiceComponent(
    context: Context,
    protected val workerHandler: Handler,
    protected val userSession: IUserSession,
    protected val devicePrefs: VtDevicePreferences,
    protected val sharedPrefs: SharedPreferences
) {
    protected val appContext: Context = context.applicationContext

    protected val userPrefs: IUserPreferenceUtil get() = userSession.userPrefs

    /**
     * With a SupervisorJob, one failed child does not cancel the others. Everything in this scope
     * runs on the worker thread, queued with the handler's other messages.
     */
    protected val coroutineScope = CoroutineScope(SupervisorJob() + workerHandler.asCoroutineDispatcher())

    // Kept in a field: SharedPreferences holds its listeners weakly.
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key != null) onUserPreferenceChanged(key)
    }

    init {
        // Registered when the component is built, not in onStart, so changes made before start
        // also reach onUserPreferenceChanged.
        sharedPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
    }

    abstract fun onStart()

    /**
     * Overrides must call super, or the listener stays registered and the scope's coroutines keep
     * running.
     */
    open fun onStop() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        coroutineScope.cancel()
    }

    /** Called on a change of the preference [key]. */
    open fun onUserPreferenceChanged(key: String) {
    }
}
