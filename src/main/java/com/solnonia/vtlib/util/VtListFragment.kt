/*
 * Gives list fragments the VtGraphMembers accessors through requireContext, so every getter here
 * throws IllegalStateException if read while the fragment is detached.
 */
package com.solnonia.vtlib.util

import android.content.Context
import androidx.fragment.app.ListFragment
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IHosAlgUpdateManager

/** Base of the app's list screens. */
open class VtListFragment : ListFragment(), VtGraphMembers {

    /** The application context, which outlives this fragment. */
    override val appContext: Context
        get() = requireContext().applicationContext

    val dispatcherProvider: CoroutineDispatcherProvider
        get() = appComponent.coroutineDispatcherProvider

    /**
     * Looked up through the foreground session on each read, so it follows the driver currently on
     * screen.
     */
    val hosAlgUpdateManager: IHosAlgUpdateManager
        get() = userSession.hosAlgUpdateManager

    val userServerId: Long
        get() = userSession.userServerId

    val username: String
        get() = userSession.username
}
