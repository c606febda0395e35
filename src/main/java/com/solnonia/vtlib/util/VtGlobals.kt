package com.solnonia.vtlib.util

import android.content.Context
import com.solnonia.hos.model.impl.OdometerUnits

/**
 * App-wide values: the installed version and the unit conversions to the km the app stores.
 */
object VtGlobals {
    /**
     * This is the international mile exactly; for example, 60 mph × 1.609344 ≈ 96.56 km/h.
     */
    private const val KM_PER_MILE = 1.609344

    /**
     * The versionName of the installed package, or an empty string when the package manager
     * does not know it.
     */
    @JvmStatic
    fun getAppVersionName(context: Context): String = try {
        // A null versionName or a failed lookup gives an empty string.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    } catch (e: Exception) {
        ""
    }

    /**
     * Kilometres per one of [units], e.g. a speed in mph times this gives km/h.
     */
    @JvmStatic
    fun convUnitToKm(units: OdometerUnits): Double = when (units) {
        // The when has no else, so a new OdometerUnits value won't compile until it is given a
        // factor.
        OdometerUnits.KILOMETERS -> 1.0
        OdometerUnits.MILES -> KM_PER_MILE
    }
}
