/*
 * Binds the shared media helper to the work-order media table; WorkOrderDbHelper uses it to load
 * and batch a work order's media.
 */
package com.solnonia.vtlib.provider.helper

import android.content.Context
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.form_helper.MediaDbHelper

class WorkOrderMediaDbHelper(context: Context) :
    MediaDbHelper(
        context,
        VtContract.DbWorkOrderMedia.WORKORDER_MEDIA_CONTENT_URI,
        VtContract.DbWorkOrderMedia.AVAILABLE_COLUMNS
    )
