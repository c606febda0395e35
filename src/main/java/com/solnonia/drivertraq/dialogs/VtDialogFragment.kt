package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatDialogFragment
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.app.ApplicationState
import kotlinx.coroutines.CoroutineScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.hosrules.algorithm.RHosAlg
import kotlinx.coroutines.flow.StateFlow
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.app.VtApplication

/** Base of the app's dialogs. */
open class VtDialogFragment : AppCompatDialogFragment() {

    /** Told when the user closes the dialog with its own button. */
    interface DialogClosedListener {
        fun onFinish(dialog: VtDialogFragment)
    }

    var dialogClosedListener: DialogClosedListener? = null

    /** The application context, which outlives this dialog. */
    val appContext: Context
        get() = requireContext().applicationContext

    /** Fills the dialog's injected fields from the graph; dialogs with nothing injected leave it as is. */
    open fun injectComponent(applicationComponent: ApplicationComponent) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        injectComponent(appComponent)
    }

    /** The hosting activity's inflater, for building the dialog's content view. */
    val dialogActivityLayoutInflater: LayoutInflater
        get() = requireActivity().layoutInflater

    /** The application's object graph, built when the application starts. */
    val appComponent: ApplicationComponent
        get() = (appContext as VtApplication).appComponent

    val appState: ApplicationState
        get() = appComponent.applicationState

    val applicationScope: CoroutineScope
        get() = appComponent.applicationScope

    val crashlytics: FirebaseCrashlytics
        get() = appComponent.firebaseCrashlytics

    /** The session of the driver on screen. */
    val userSession: IUserSession
        get() = appState.foregroundSession

    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    val rHosAlg: RHosAlg<IDriverHistory>
        get() = userSession.rHosAlg

    val hosAlgUpdateManager: IHosAlgUpdateManager
        get() = userSession.hosAlgUpdateManager

    val vbusChangedEvents: StateFlow<VbusChangedEvent>
        get() = appComponent.vbusEvents.vbusChangedEvents

    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
        get() = appComponent.vbusEvents.vbusConnectionChangedEvents
}
