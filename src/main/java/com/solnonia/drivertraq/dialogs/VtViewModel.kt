package com.solnonia.drivertraq.dialogs

import androidx.lifecycle.ViewModel
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import kotlinx.coroutines.CoroutineScope

/**
 * Base of the app's view models: the session they act for, taken when they are created, and the
 * application scope for work that must finish even after the view model is cleared.
 */
open class VtViewModel(
    val userSession: IUserSession,
    val applicationScope: CoroutineScope
) : ViewModel() {

    /**
     * These read through the session on each access, so they always follow the session's current
     * values.
     */
    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    /**
     * The HOS algorithm over driver histories that the session holds.
     */
    val rHosAlg: RHosAlg<IDriverHistory>
        get() = userSession.rHosAlg

    val hosAlgUpdateManager: IHosAlgUpdateManager
        get() = userSession.hosAlgUpdateManager
}
