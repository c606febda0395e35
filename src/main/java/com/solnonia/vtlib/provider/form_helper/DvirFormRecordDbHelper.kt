package com.solnonia.vtlib.provider.form_helper

import android.content.Context
import android.net.Uri
import com.solnonia.vtlib.model.impl.DvirForm

/**
 * Stores the filled-in forms (records) of DVIRs; a form it stores is never a template.
 */
class DvirFormRecordDbHelper(
    context: Context,
    dvirAreaDbHelper: DvirAreaDbHelper,
    dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper) {

    override fun insert(model: DvirForm): Uri? {
        // Only insert forces the flag. An update keeps whatever isTemplate the model holds.
        model.isTemplate = false
        return super.insert(model)
    }
}
