package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatDialogFragment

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

    /** The hosting activity's inflater, for building the dialog's content view. */
    val dialogActivityLayoutInflater: LayoutInflater
        get() = requireActivity().layoutInflater
}
