/*
 * Chooses the content from the EXTRA_REVIEW extra. A known review name adds that review fragment
 * through the support fragment manager. Any other value, including a missing extra, adds
 * HosPreferenceFragment through the deprecated platform fragment manager, because it is a platform
 * PreferenceFragment.
 */
package com.solnonia.vtlib.preferences

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solnonia.vtlib.services.service_malfunction.MalfunctionReviewFragment
import com.solnonia.vtlib.util.VtAppCompatActivity

/**
 * The settings screen of the options menu: the hours-of-service settings, or, with
 * [EXTRA_REVIEW], one of the reviews they open (malfunctions, vehicle-bus connectivity, data usage).
 */
class HosPreferenceActivity : VtAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState != null) return

        val review = when (intent.getStringExtra(EXTRA_REVIEW)) {
            REVIEW_MALFUNCTIONS -> MalfunctionReviewFragment.newInstance()
            REVIEW_VBUS_CONNECTIVITY -> VbusConnectivityReviewFragment.newInstance()
            REVIEW_DATA_USAGE -> DataUsageReviewFragment.newInstance()
            else -> null
        }
        if (review != null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, review).commit()
        } else {
            @Suppress("DEPRECATION")
            fragmentManager.beginTransaction().add(android.R.id.content, HosPreferenceFragment.newInstance()).commit()
        }
    }

    companion object {
        const val EXTRA_REVIEW = "review"
        const val REVIEW_MALFUNCTIONS = "malfunctions"
        const val REVIEW_VBUS_CONNECTIVITY = "vbusConnectivity"
        const val REVIEW_DATA_USAGE = "dataUsage"

        /**
         * With a null review, the intent opens the settings screen.
         */
        fun intent(context: Context, review: String? = null): Intent =
            Intent(context, HosPreferenceActivity::class.java).putExtra(EXTRA_REVIEW, review)
    }
}
