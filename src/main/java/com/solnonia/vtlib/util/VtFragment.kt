package com.solnonia.vtlib.util

import android.content.Context
import androidx.fragment.app.Fragment

/** Base of the app's fragments. */
open class VtFragment : Fragment() {

    /** The application context, which outlives this fragment. */
    val appContext: Context
        get() = requireContext().applicationContext
}
