package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.net.Uri
import com.solnonia.hos.model.IFields
import com.solnonia.hos.model.IModel

/**
 * The named fields of a model, kept as (owner id, name, value) rows in a table of their own. The
 * owner's id column is named by the caller, e.g. "workOrderId".
 */
object FieldsDbHelper {

    /**
     * Rows are read in _id order, and the LinkedHashMap keeps that order. If two rows share a
     * name, the later one wins. A NULL value reads as "".
     */
    fun getFields(contentResolver: ContentResolver, uri: Uri, ownerColumn: String, ownerId: Long): Map<String, String> {
        val fields = LinkedHashMap<String, String>()
        contentResolver.query(uri, arrayOf("name", "value"), "$ownerColumn=?", arrayOf(ownerId.toString()), "_id ASC")?.use {
            while (it.moveToNext()) {
                fields[it.getString(0)] = it.getString(1) ?: ""
            }
        }
        return fields
    }

    /**
     * Replaces the owner's field rows with the model's fields.
     */
    fun <T> addDependentUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        contentResolver: ContentResolver, uri: Uri, ownerColumn: String, model: T
    ) where T : IModel, T : IFields {
        // The delete is queued before the inserts. Run in one batch, it removes the old rows
        // first; if the order were reversed, the new rows would be deleted too.
        operations.add(
            ContentProviderOperationWithModel(
                ContentProviderOperation.newDelete(uri).withSelection("$ownerColumn=?", arrayOf(model.id.toString())).build(),
                null
            )
        )
        // A model with no fields leaves its owner with no field rows after the delete.
        model.getFields().forEach { (name, value) ->
            val operation = ContentProviderOperation.newInsert(uri)
                .withValue(ownerColumn, model.id)
                .withValue("name", name)
                .withValue("value", value)
                .build()
            operations.add(ContentProviderOperationWithModel(operation, null))
        }
    }

    /**
     * Inserts the field rows of a model whose own row is inserted by the operation at
     * [backReference] of the same batch.
     */
    fun <T> addDependentInsertOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        contentResolver: ContentResolver, uri: Uri, ownerColumn: String, model: T, backReference: Int
    ) where T : IModel, T : IFields {
        // Each insert takes the owner id from the result of the operation at backReference. That
        // operation must insert the owner and come earlier in the same list.
        model.getFields().forEach { (name, value) ->
            val operation = ContentProviderOperation.newInsert(uri)
                .withValueBackReference(ownerColumn, backReference)
                .withValue("name", name)
                .withValue("value", value)
                .build()
            operations.add(ContentProviderOperationWithModel(operation, null))
        }
    }
}
