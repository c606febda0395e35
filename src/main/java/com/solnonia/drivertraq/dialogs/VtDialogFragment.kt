package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatDialogFragment
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.util.VtGraphMembers

/** Base of the app's dialogs. */
open class VtDialogFragment : AppCompatDialogFragment(), VtGraphMembers {

    /** Told when the user closes the dialog with its own button. */
    interface DialogClosedListener {
        fun onFinish(dialog: VtDialogFragment)
    }

    var dialogClosedListener: DialogClosedListener? = null

    /**
     * The application context, which outlives this dialog; dialogs read the graph when they are
     * made, before they are attached.
     */
    override val appContext: Context
        get() = VtApplication.instance

    /** Fills the dialog's injected fields from the graph; dialogs with nothing injected leave it as is. */
    open fun injectComponent(applicationComponent: ApplicationComponent) {
    }

    /**
     * Injection runs on attach, before onCreateDialog, so subclasses may read injected fields
     * there.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        injectComponent(appComponent)
    }

    /** The hosting activity's inflater, for building the dialog's content view. */
    val dialogActivityLayoutInflater: LayoutInflater
        get() = requireActivity().layoutInflater

    /**
     * Read from the graph on each access, never cached here.
     */
    val crashlytics: FirebaseCrashlytics
        get() = appComponent.firebaseCrashlytics

    /**
     * Follows the current session each time it is read.
     */
    val hosAlgUpdateManager: IHosAlgUpdateManager
        get() = userSession.hosAlgUpdateManager
}
