/*
 * Maps DVIR form rows to DvirForm models and back, for both templates and filled-in records, which
 * the isTemplate flag tells apart. A form's areas go through DvirAreaDbHelper and its photos
 * through DvirFormMediaDbHelper, both keyed by the form's local id. Insert and update write the
 * form row before its children, which need the id that insert sets.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper

/**
 * DVIR forms: the templates offered for inspecting equipment, and the filled-in forms of DVIRs
 * ("dvirId"). A form is read and stored with its areas and photos.
 */
open class DvirFormDbHelper(
    context: Context,
    private val dvirAreaDbHelper: DvirAreaDbHelper,
    private val dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : AbstractDbHelper<DvirForm>(context, VtContract.DbDvirForm.DVIR_FORM_CONTENT_URI, VtContract.DbDvirForm.AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): DvirForm = DvirForm().also {
        setupModel(cursor, it)
        it.dvirId = cursor.getLongOrNull("dvirId") ?: 0
        // isTemplate is stored as 0 or 1; any non-zero value reads as true, and a NULL flag reads
        // as false, i.e. a record.
        it.isTemplate = cursor.getBooleanOrNull("isTemplate") ?: false
        it.name = cursor.getStringOrNull("name").orEmpty()
        it.equipmentId = cursor.getLongOrNull("equipmentId")
        it.areas = dvirAreaDbHelper.getAllByFormId(it.id)
        it.media = dvirFormMediaDbHelper.getAllByModelId(it.id)
    }

    override fun modelToValues(model: DvirForm): ContentValues = setupValues(model).apply {
        put("dvirId", model.dvirId)
        put("isTemplate", model.isTemplate)
        put("name", model.name)
        putNull("equipmentId", model.equipmentId)
    }

    /** The forms a new inspection can be made on. */
    fun getTemplates(): List<DvirForm> =
        getListCloseCursor(contentResolver.query(contentUri, null, "isTemplate=1", null, VtContract.VtCols.SORT_ORDER))

    /**
     * Only records match, so a template row that carries this dvirId is left out.
     */
    fun getAllByDvirId(dvirId: Long): List<DvirForm> =
        getListCloseCursor(
            contentResolver.query(contentUri, null, "dvirId=? AND isTemplate=0", arrayOf(dvirId.toString()), VtContract.VtCols.SORT_ORDER)
        )

    override fun insert(model: DvirForm): Uri? = super.insert(model).also { saveChildren(model) }

    override fun update(model: DvirForm): Int = super.update(model).also { if (it > 0) saveChildren(model) }

    private fun saveChildren(form: DvirForm) {
        form.areas.forEach {
            it.formId = form.id
            dvirAreaDbHelper.updateOrInsert(it)
        }
        // Photos are replaced wholesale (old rows deleted, the list reinserted), whereas areas are
        // updated or inserted one by one, so an area dropped from the model stays stored.
        dvirFormMediaDbHelper.replaceAll(form.id, form.media)
    }
}
