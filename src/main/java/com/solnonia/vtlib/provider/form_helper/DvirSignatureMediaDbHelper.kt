/*
 * Stores DVIR signatures in a media table, where modelId holds the DVIR's local id and an extra
 * signatureType column tells the signers apart. setSignature deletes the old row of that DVIR and
 * type before inserting, so it leaves at most one. getSignature reads that row back with the same
 * selection.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.ContentUris
import android.content.Context
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.provider.VtContract

/**
 * The signatures of DVIRs: one media row per DVIR and signer.
 */
class DvirSignatureMediaDbHelper(context: Context) :
    MediaDbHelper(
        context,
        VtContract.DbDvirSignatureMedia.DVIR_SIGNATURE_MEDIA_CONTENT_URI,
        VtContract.DbDvirSignatureMedia.AVAILABLE_COLUMNS
    ) {

    fun getSignature(dvirId: Long, type: DvirSignatureType): Media? =
        getOneCloseCursor(
            contentResolver.query(contentUri, null, SELECTION, arrayOf(dvirId.toString(), type.name), VtContract.VtCols.SORT_ORDER)
        )

    /**
     * Replaces the DVIR's signature of [type]; null only removes it.
     */
    fun setSignature(dvirId: Long, type: DvirSignatureType, media: Media?) {
        contentResolver.delete(contentUri, SELECTION, arrayOf(dvirId.toString(), type.name))
        if (media == null) return
        media.modelId = dvirId
        // modelToValues fills the shared media columns; signatureType is added here because the
        // base mapping does not know it.
        val values = modelToValues(media).apply { put(COLUMN_SIGNATURE_TYPE, type.name) }
        // The insert's URI gives the new row's id, which is written back to the media model.
        media.id = ContentUris.parseId(contentResolver.insert(contentUri, values)!!)
    }

    companion object {
        private const val COLUMN_SIGNATURE_TYPE = "signatureType"
        private const val SELECTION = "modelId=? AND $COLUMN_SIGNATURE_TYPE=?"
    }
}
