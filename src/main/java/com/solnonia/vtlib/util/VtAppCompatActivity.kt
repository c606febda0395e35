package com.solnonia.vtlib.util

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.vtlib.preferences.VtDevicePreferences

/** Base of the app's activities. */
open class VtAppCompatActivity : AppCompatActivity(), VtGraphMembers {

    /** The application context, which outlives this activity. */
    override val appContext: Context
        get() = applicationContext

    val devicePrefs: VtDevicePreferences
        get() = appComponent.devicePrefs

    /**
     * This is read from the foreground session on each access, so it follows a change of driver.
     */
    val userServerId: Long
        get() = userSession.userServerId
}
