package com.solnonia.vtlib.model.impl

import android.content.Context
import com.solnonia.vtlib.R

/** Kind of a document attached to a driver daily; stored by name, OTHER when unknown. */
enum class DocumentType(private val labelResId: Int) {
    /**
     * Stored by name, so renaming a constant changes how stored values read. OTHER is the fallback
     * for unknown names.
     */
    OTHER(R.string.document_type_other);

    /** The type's label in the app's language, for lists and pickers. */
    fun getLabelFromRes(context: Context): String = context.getString(labelResId)
}
