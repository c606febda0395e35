/*
 * Maps DVIR point rows to DvirPoint models and back, and keeps each point's photos in step through
 * DvirPointMediaDbHelper, keyed by the point's local id. Reading a point issues one more query,
 * for its media. Insert sets the model's id before the photos are replaced, so they attach to the
 * new row.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper

/**
 * The points of DVIR areas ("areaId"), each with its photos.
 */
class DvirPointDbHelper(context: Context, private val dvirPointMediaDbHelper: DvirPointMediaDbHelper) :
    AbstractDbHelper<DvirPoint>(context, VtContract.DbDvirPoint.DVIR_POINT_CONTENT_URI, VtContract.DbDvirPoint.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): DvirPoint = DvirPoint().also {
        setupModel(cursor, it)
        it.areaId = cursor.getLongOrNull("areaId") ?: 0
        it.name = cursor.getStringOrNull("name").orEmpty()
        // value and repairedStatus are stored by enum name through putNull and read back with
        // valueOf; NULL gives null, while a name the enum lacks makes valueOf throw
        // IllegalArgumentException.
        it.value = cursor.getStringOrNull("value")?.let { v -> TriStateValue.valueOf(v) }
        it.comment = cursor.getStringOrNull("comment")
        it.mechanicComment = cursor.getStringOrNull("mechanicComment")
        it.reviewerComment = cursor.getStringOrNull("reviewerComment")
        it.repairedStatus = cursor.getStringOrNull("repairedStatus")?.let { v -> DvirPoint.RepairedStatus.valueOf(v) }
        it.repairOrderNumber = cursor.getStringOrNull("repairOrderNumber")
        it.media = dvirPointMediaDbHelper.getAllByModelId(it.id)
    }

    override fun modelToValues(model: DvirPoint): ContentValues = setupValues(model).apply {
        put("areaId", model.areaId)
        put("name", model.name)
        putNull("value", model.value)
        putNull("comment", model.comment)
        putNull("mechanicComment", model.mechanicComment)
        putNull("reviewerComment", model.reviewerComment)
        putNull("repairedStatus", model.repairedStatus)
        putNull("repairOrderNumber", model.repairOrderNumber)
    }

    fun getAllByAreaId(areaId: Long): List<DvirPoint> =
        getListCloseCursor(contentResolver.query(contentUri, null, "areaId=?", arrayOf(areaId.toString()), VtContract.VtCols.SORT_ORDER))

    override fun insert(model: DvirPoint): Uri? = super.insert(model).also {
        // replaceAll deletes any photo rows already under this id and inserts the model's list, so
        // an empty list removes all photos.
        dvirPointMediaDbHelper.replaceAll(model.id, model.media)
    }

    override fun update(model: DvirPoint): Int = super.update(model).also {
        // Photos are touched only when the point row was written; with a zero count,
        // updateOrInsert then inserts the point, which saves them.
        if (it > 0) dvirPointMediaDbHelper.replaceAll(model.id, model.media)
    }
}
