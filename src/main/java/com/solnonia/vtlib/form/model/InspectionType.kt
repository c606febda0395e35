package com.solnonia.vtlib.form.model

import android.content.Context
import com.solnonia.vtlib.R

/** When a vehicle inspection is made: before the trip, after it, or at another time. */
enum class InspectionType(private val labelRes: Int) {
    PRE_TRIP(R.string.inspection_type_pre_trip),
    POST_TRIP(R.string.inspection_type_post_trip),
    AD_HOC(R.string.inspection_type_ad_hoc);

    /**
     * Resolved on each call, so the label follows the locale of the [context] passed in.
     */
    fun getLabel(context: Context): String = context.getString(labelRes)
}
