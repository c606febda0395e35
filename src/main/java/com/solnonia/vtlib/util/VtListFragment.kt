package com.solnonia.vtlib.util

import android.content.Context
import androidx.fragment.app.ListFragment

/** Base of the app's list screens. */
open class VtListFragment : ListFragment() {

    /** The application context, which outlives this fragment. */
    val appContext: Context
        get() = requireContext().applicationContext
}
