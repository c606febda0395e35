package com.solnonia.vtlib.provider.form_helper

import android.content.Context
import com.solnonia.vtlib.provider.VtContract

/**
 * Photos attached to DVIR points, using the generic media helper with their table.
 */
class DvirPointMediaDbHelper(context: Context) :
    MediaDbHelper(
        context,
        VtContract.DbDvirPointMedia.DVIR_POINT_MEDIA_CONTENT_URI,
        VtContract.DbDvirPointMedia.AVAILABLE_COLUMNS
    )
