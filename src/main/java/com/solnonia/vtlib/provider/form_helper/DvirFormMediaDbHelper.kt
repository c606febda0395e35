package com.solnonia.vtlib.provider.form_helper

import android.content.Context
import com.solnonia.vtlib.provider.VtContract

/**
 * Photos attached to DVIR forms, using the generic media helper with their table.
 */
class DvirFormMediaDbHelper(context: Context) :
    MediaDbHelper(
        context,
        VtContract.DbDvirFormMedia.DVIR_FORM_MEDIA_CONTENT_URI,
        VtContract.DbDvirFormMedia.AVAILABLE_COLUMNS
    )
