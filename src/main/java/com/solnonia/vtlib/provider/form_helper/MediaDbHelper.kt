package com.solnonia.vtlib.provider.form_helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import java.io.File

/**
 * The media rows of one kind of record, in a table with a "modelId" column (the record's local id)
 * and a "filename" column (the file's path on this device, or the server's file name).
 */
open class MediaDbHelper(context: Context, contentUri: Uri, availableColumns: Set<String>) :
    AbstractDbHelper<Media>(context, contentUri, availableColumns) {

    override fun cursorToModel(cursor: Cursor): Media =
        Media().also {
            setupModel(cursor, it)
            it.modelId = cursor.getLongOrNull(COLUMN_MODEL_ID) ?: 0
            val filename = cursor.getStringOrNull(COLUMN_FILENAME)
            // An absolute path is a file on this device and its last segment is the name. For
            // example, "/x/y/a.jpg" gives absolutePath "/x/y/a.jpg" and name "a.jpg". Anything
            // else is only a name, and NULL reads as "".
            if (filename != null && File(filename).isAbsolute) {
                it.absolutePath = filename
                it.name = File(filename).name
            } else {
                it.name = filename.orEmpty()
            }
        }

    override fun modelToValues(model: Media): ContentValues = setupValues(model).apply {
        put(COLUMN_MODEL_ID, model.modelId)
        // A local path wins, and an empty path falls back to the name. This is the inverse of the
        // split in cursorToModel.
        put(COLUMN_FILENAME, model.absolutePath.ifEmpty { model.name })
    }

    fun getAllByModelId(modelId: Long): List<Media> =
        getListCloseCursor(contentResolver.query(contentUri, null, "$COLUMN_MODEL_ID=?", arrayOf(modelId.toString()), VtContract.VtCols.SORT_ORDER))

    /**
     * Replaces the media rows of the record [modelId] with [media].
     */
    fun replaceAll(modelId: Long, media: List<Media>) {
        // Each delete and insert here is its own provider call, not one batch transaction.
        getAllByModelId(modelId).forEach { delete(it.id) }
        media.forEach {
            it.modelId = modelId
            insert(it)
        }
    }

    /**
     * Replaces the record's media rows with [media]. A record not stored yet ([modelId] 0) takes
     * its id from the result of the operation at [backReference], its own insert.
     */
    fun addOperationsWithBackReference(
        operations: MutableList<ContentProviderOperationWithModel>,
        media: List<Media>,
        modelId: Long,
        backReference: Int
    ) {
        // A stored record loses its old media rows first. A new record has none to delete.
        if (modelId != 0L) {
            val delete = ContentProviderOperation.newDelete(contentUri)
                .withSelection("$COLUMN_MODEL_ID=?", arrayOf(modelId.toString()))
                .build()
            operations.add(ContentProviderOperationWithModel(delete, null))
        }
        media.forEach { item ->
            item.modelId = modelId
            val builder = ContentProviderOperation.newInsert(contentUri).withValues(modelToValues(item))
            if (modelId == 0L) {
                builder.withValueBackReference(COLUMN_MODEL_ID, backReference)
            }
            // The item travels with its operation, so the caller can pair it with its result.
            operations.add(ContentProviderOperationWithModel(builder.build(), item))
        }
    }

    companion object {
        private const val COLUMN_MODEL_ID = "modelId"
        private const val COLUMN_FILENAME = "filename"
    }
}
