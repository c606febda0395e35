package com.solnonia.vtlib.util

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.app.ApplicationState
import kotlinx.coroutines.CoroutineScope
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.hosrules.algorithm.RHosAlg
import kotlinx.coroutines.flow.StateFlow
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.preferences.VtDevicePreferences

/** Base of the app's activities. */
open class VtAppCompatActivity : AppCompatActivity() {

    /** The application context, which outlives this activity. */
    val appContext: Context
        get() = applicationContext

    /** The application's object graph, built when the application starts. */
    val appComponent: ApplicationComponent
        get() = (appContext as VtApplication).appComponent

    val appState: ApplicationState
        get() = appComponent.applicationState

    val devicePrefs: VtDevicePreferences
        get() = appComponent.devicePrefs

    val applicationScope: CoroutineScope
        get() = appComponent.applicationScope

    /** The session of the driver on screen. */
    val userSession: IUserSession
        get() = appState.foregroundSession

    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    val rHosAlg: RHosAlg<IDriverHistory>
        get() = userSession.rHosAlg

    val userServerId: Long
        get() = userSession.userServerId

    val vbusChangedEvents: StateFlow<VbusChangedEvent>
        get() = appComponent.vbusEvents.vbusChangedEvents

    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        get() = appComponent.vbusEvents.vbusConnectionChangedEvents
}
