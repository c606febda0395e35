package com.solnonia.vtlib.util

import android.content.Context
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/** What the app's base screens and dialogs read from the object graph and the driver's session. */
interface VtGraphMembers {

    /** The application context, which outlives the screen. */
    val appContext: Context

    /** The application's object graph, built when the application starts. */
    val appComponent: ApplicationComponent
        get() = (appContext as VtApplication).appComponent

    /**
     * appComponent casts appContext to VtApplication, so these getters work only when that is the
     * Application class. Each getter reads the graph again on every access.
     */
    val appState: ApplicationState
        get() = appComponent.applicationState

    val applicationScope: CoroutineScope
        get() = appComponent.applicationScope

    /** The session of the driver on screen. */
    val userSession: IUserSession
        get() = appState.foregroundSession

    /**
     * Everything reached through userSession belongs to the foreground driver at the time of the
     * call. A value held past a change of driver stays the old driver's.
     */
    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    val rHosAlg: RHosAlg<IDriverHistory>
        get() = userSession.rHosAlg

    val vbusChangedEvents: StateFlow<VbusChangedEvent>
        get() = appComponent.vbusEvents.vbusChangedEvents

    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        get() = appComponent.vbusEvents.vbusConnectionChangedEvents
}
