package com.solnonia.hvat.database

import android.content.ContentResolver
import android.content.ContentUris
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.provider.helper.AbstractDbHelper

/**
 * Watches the stored row of one model while a screen edits it, and tells [listener] when the row
 * was changed by someone else (a sync, another screen): its version or last-changed date then
 * differs from the copy the screen holds. The screen's own saves keep both, so they raise nothing.
 * A row that is gone is left to the screen's loader.
 */
class DataChangeHelper<T : IModel>(
    private val contentResolver: ContentResolver,
    private val dbHelper: AbstractDbHelper<T>,
    model: T?,
    private val listener: DataChangedListener
) {

    interface DataChangedListener {
        fun onDataChanged(id: Long, changeType: Long)
    }

    /**
     * A null or unsaved model gives id 0, which registerObserver treats as nothing to watch.
     */
    private val id = model?.id ?: 0L
    private var versionNum = model?.versionNum ?: 0L
    private var lastChangedMillis = model?.lastChangedDate?.millis ?: 0L

    /**
     * The main looper's handler makes onChange and the listener run on the main thread.
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            val stored = dbHelper[id] ?: return
            if (stored.versionNum != versionNum || stored.lastChangedDate.millis != lastChangedMillis) {
                // The held copy moves on before the listener is told, so one stored change is
                // reported once.
                versionNum = stored.versionNum
                lastChangedMillis = stored.lastChangedDate.millis
                listener.onDataChanged(id, CHANGE_UPDATED)
            }
        }

        // Calls that come without a uri go through the same check.
        override fun onChange(selfChange: Boolean) = onChange(selfChange, null)
    }

    /** A model not yet stored (id 0) has no row to watch. */
    fun registerObserver() {
        if (id != 0L) {
            // With notifyForDescendants false, only this row's uri is watched, not uris beneath
            // it.
            contentResolver.registerContentObserver(ContentUris.withAppendedId(dbHelper.contentUri, id), false, observer)
        }
    }

    fun unregisterObserver() {
        contentResolver.unregisterContentObserver(observer)
    }

    companion object {
        private const val CHANGE_UPDATED = 1L
    }
}
