/*
 * Maps DVIR area rows to DvirArea models and back, and keeps each area's points in step with it
 * through DvirPointDbHelper. Reading an area also reads its points by the area's local id.
 * Inserting or updating an area writes the area's row first, then points each of its points at the
 * area and writes it with updateOrInsert.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper

/**
 * The areas of DVIR forms ("formId"); an area is read and stored with its points.
 */
class DvirAreaDbHelper(context: Context, private val dvirPointDbHelper: DvirPointDbHelper) :
    AbstractDbHelper<DvirArea>(context, VtContract.DbDvirArea.DVIR_AREA_CONTENT_URI, VtContract.DbDvirArea.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): DvirArea = DvirArea().also {
        setupModel(cursor, it)
        it.formId = cursor.getLongOrNull("formId") ?: 0
        it.name = cursor.getStringOrNull("name").orEmpty()
        // Needs the id that setupModel has just set; each area read costs one more query for its
        // points.
        it.dvirPoints = dvirPointDbHelper.getAllByAreaId(it.id)
    }

    override fun modelToValues(model: DvirArea): ContentValues = setupValues(model).apply {
        put("formId", model.formId)
        put("name", model.name)
    }

    fun getAllByFormId(formId: Long): List<DvirArea> =
        getListCloseCursor(contentResolver.query(contentUri, null, "formId=?", arrayOf(formId.toString()), VtContract.VtCols.SORT_ORDER))

    override fun insert(model: DvirArea): Uri? = super.insert(model).also { savePoints(model) }

    /**
     * Points are saved only when a row was written; with a zero count, updateOrInsert falls back
     * to insert, which saves them.
     */
    override fun update(model: DvirArea): Int = super.update(model).also { if (it > 0) savePoints(model) }

    private fun savePoints(area: DvirArea) {
        area.dvirPoints.forEach {
            // The owner id is set before writing, so a point new to the area is stored under it.
            it.areaId = area.id
            dvirPointDbHelper.updateOrInsert(it)
        }
    }
}
