package com.solnonia.vtlib.util

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/** Base of the app's activities. */
open class VtAppCompatActivity : AppCompatActivity() {

    /** The application context, which outlives this activity. */
    val appContext: Context
        get() = applicationContext
}
