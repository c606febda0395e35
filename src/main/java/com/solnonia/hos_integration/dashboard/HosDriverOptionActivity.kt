package com.solnonia.hos_integration.dashboard

import android.os.Bundle
import com.solnonia.vtlib.util.VtAppCompatActivity

/**
 * Shows the driver options of the integrated app ([HosDriverOptionFragment]).
 */
class HosDriverOptionActivity : VtAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retained fragment comes back by itself after recreation.
        if (savedInstanceState == null) {
            // The fragment replaces the whole content view. commit() is asynchronous, so the
            // fragment is not yet attached when onCreate returns.
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, HosDriverOptionFragment.newInstance())
                .commit()
        }
    }
}
