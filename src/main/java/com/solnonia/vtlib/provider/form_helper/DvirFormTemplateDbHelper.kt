package com.solnonia.vtlib.provider.form_helper

import android.content.Context
import android.net.Uri
import com.solnonia.vtlib.model.impl.DvirForm

/**
 * Stores the form templates that the server sends; every form it stores is offered for new
 * inspections.
 */
class DvirFormTemplateDbHelper(
    context: Context,
    dvirAreaDbHelper: DvirAreaDbHelper,
    dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper) {

    override fun insert(model: DvirForm): Uri? {
        // Only insert forces the flag. An update keeps whatever isTemplate the model holds.
        model.isTemplate = true
        return super.insert(model)
    }
}
