package com.solnonia.vtlib.util

import android.content.Context
import androidx.fragment.app.Fragment
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.hosrules.algorithm.RHosAlg
import kotlinx.coroutines.flow.StateFlow
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.app.VtApplication

/** Base of the app's fragments. */
open class VtFragment : Fragment() {

    /** The application context, which outlives this fragment. */
    val appContext: Context
        get() = requireContext().applicationContext

    /** The application's object graph, built when the application starts. */
    val appComponent: ApplicationComponent
        get() = (appContext as VtApplication).appComponent

    val appState: ApplicationState
        get() = appComponent.applicationState

    val applicationScope: CoroutineScope
        get() = appComponent.applicationScope

    val dispatcherProvider: CoroutineDispatcherProvider
        get() = appComponent.coroutineDispatcherProvider

    /** The session of the driver on screen. */
    val userSession: IUserSession
        get() = appState.foregroundSession

    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    val rHosAlg: RHosAlg<IDriverHistory>
        get() = userSession.rHosAlg

    val hosAlgUpdateManager: IHosAlgUpdateManager
        get() = userSession.hosAlgUpdateManager

    val userServerId: Long
        get() = userSession.userServerId

    val username: String
        get() = userSession.username

    val vbusChangedEvents: StateFlow<VbusChangedEvent>
        get() = appComponent.vbusEvents.vbusChangedEvents

    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        get() = appComponent.vbusEvents.vbusConnectionChangedEvents
}
