package com.solnonia.vtlib.form.model

import android.content.Context
import com.solnonia.vtlib.R

/** Who makes an inspection: the driver, a mechanic or another person (a reviewer). */
enum class InspectorType(private val labelRes: Int) {
    DRIVER(R.string.inspector_type_driver),
    MECHANIC(R.string.inspector_type_mechanic),
    OTHER(R.string.inspector_type_other);

    /**
     * Resolved on each call, so the label follows the locale of [context].
     */
    fun getLabel(context: Context): String = context.getString(labelRes)
}
