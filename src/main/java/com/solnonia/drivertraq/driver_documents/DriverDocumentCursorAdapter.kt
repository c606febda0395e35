/*
 * Shows driver daily documents as rows with a thumbnail, a label and a date, in a list or a grid
 * layout depending on isListView. getView inflates a row and fills a Holder. It also looks up the
 * parent daily record through the db helper to get a fallback date. Edit and delete taps go to the
 * listener set with setDocumentCursorAdapterListener. Thumbnails come from an in-memory cache
 * keyed by media id; on a miss an ImageThumbnailLoader runs, and onImageLoaded stores the result
 * and puts it on the row's ImageView.
 */
package com.solnonia.drivertraq.driver_documents

import android.content.Context
import android.database.StaleDataException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.LongSparseArray
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.ImageThumbnailLoader
import com.solnonia.vtlib.util.ImageThumbnailLoader.ImageThumbnailLoaderListener
import com.solnonia.vtlib.util.extensions.TAG

/**
 * Class to display Daily Drivers documents on the application
 */
internal class DriverDocumentCursorAdapter(
    context: Context, dailyDocsWithMedia: List<DriverDailyDocumentWithMedia>, private val driverDailyDbHelper: DriverDailyDbHelper, private val isFuelReceipt: Boolean, private val devicePrefs: VtDevicePreferences
) : ArrayAdapter<DriverDailyDocumentWithMedia>(context, -1, dailyDocsWithMedia), ImageThumbnailLoaderListener {

    /**
     * Read by every getView and getItemViewType call, so rows already shown keep their old layout
     * until getView runs for them again.
     */
    var isListView = false
    private val ITEM_TYPE_LIST = 0
    private val ITEM_TYPE_GRID = 1

    private var listener: DocumentCursorAdapterListener? = null

    /**
     * Only ever added to in this class, never cleared, so it lives and grows for as long as the
     * adapter does.
     */
    private val memoryCache = LongSparseArray<Bitmap>()
    /**
     * Indexed by position % 2, so even positions get the first drawable and odd ones the second;
     * for example position 3 gets the odd-row drawable.
     */
    private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)

    /**
     * Receives the row button taps; while no listener is set, those taps do nothing.
     */
    internal interface DocumentCursorAdapterListener {
        fun onDeleteDocument(driverDailyDoc: DriverDailyDocument)
        fun onEditDocument(docId: Long)
    }

    fun setDocumentCursorAdapterListener(listener: DocumentCursorAdapterListener) {
        this.listener = listener
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val ddDocWithMedia = getItem(position)!!
        val ddDoc = ddDocWithMedia.driverDailyDocument

        var rowView: View
        // Pick the layout resource based on the current mode (used to alternate between grid and list)
        if (isListView) {
            rowView = LayoutInflater.from(context).inflate(R.layout.drivertraq_document_list_row, parent, false)
        } else {
            rowView = LayoutInflater.from(context).inflate(R.layout.drivertraq_document_grid_row, parent, false)
        }

        val holder = Holder(rowView)
        rowView.setTag(holder)

        // Change the background color only if we are using a list
        if (isListView) {
            rowView.setBackgroundResource(rowBackgrounds[position % 2])
        }

        // Needed only as the fallback date source below; it can be null when the daily record is
        // not found.
        val ddr = driverDailyDbHelper.get(ddDoc.driverDailyId)

        // Only the first media item of a document is shown; with no media, the no-image drawable
        // is decoded from resources on each bind.
        if (ddDocWithMedia.media.isEmpty()) {
            holder.documentImageIV.setImageBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.ic_no_image))
        } else {
            addAndGetBitmapFromCache(ddDocWithMedia.media[0] as DriverDailyDocumentMedia, holder.documentImageIV)
        }

        // Fuel receipts are labelled by their reference number, other documents by the localized
        // label of their type.
        holder.documentTypeTV.text = if (isFuelReceipt) ddDoc.referenceNumber else ddDoc.documentType.getLabelFromRes(context)

        // A DateTime of 0 is treated as no date and falls back to the daily record's log date; if
        // that record is missing, the text is set to null.
        holder.documenteDateTV.text = if (ddDoc.dateTime == DateTime(0)) {
            ddr?.logDate?.let { DateTimeUtil.formatMonthDayYear(it, devicePrefs.appVtLanguage.locale) }
        } else {
            DateTimeUtil.formatMonthDayYear(ddDoc.dateTime.toLocalDate(), devicePrefs.appVtLanguage.locale)
        }

        // The listener is read at click time, so one set after the row was bound still gets the
        // tap.
        holder.documentActionEditBtn.setOnClickListener { if (null != listener) listener!!.onEditDocument(ddDoc.id) }
        holder.documentActionDeleteBtn.setOnClickListener { if (null != listener) listener!!.onDeleteDocument(ddDoc) }

        return rowView
    }

    /**
     * Every row shares the current mode, so all positions report the same one of the two types
     * counted in getViewTypeCount.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isListView) ITEM_TYPE_LIST else ITEM_TYPE_GRID
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * A StaleDataException from the base lookup is logged, and also written to the debug file in
     * debug mode, and -1 is returned instead of the exception propagating.
     */
    override fun getItemId(position: Int): Long {
        return try {
            super.getItemId(position)
        } catch (e: StaleDataException) {
            val msg = "Unable to retrieve item id on position: $position"
            Log.e(TAG, msg, e)
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(TAG, msg)
                CrashUtils.logToDebugFile(e)
            }
            -1
        }
    }

    /**
     * On a cache hit the bitmap is set at once; on a miss a background load starts for media.id,
     * and this adapter is registered to receive onImageLoaded.
     */
    private fun addAndGetBitmapFromCache(media: Media, imageView: ImageView) {
        if (memoryCache.get(media.id) == null) {
            val imageLoader = ImageThumbnailLoader(media, imageView)
            imageLoader.execute(media.id)
            imageLoader.setImageThumbnailLoaderListener(this)
        } else {
            imageView.setImageBitmap(memoryCache.get(media.id))
        }
    }

    // Handle when the document image has been loaded successfully
    override fun onImageLoaded(bmp: Bitmap?, media: Media, imageView: ImageView) {
        // A null bitmap is not cached; the view then gets whatever the cache holds for that id,
        // which may itself be null.
        if (bmp != null) {
            // Add it to my cache only if the bitmap is not on my cache
            if (memoryCache.get(media.id) == null) {
                // The first bitmap stored for an id wins; a later load for the same id leaves it
                // in place.
                memoryCache.put(media.id, bmp)
            }
        }

        // If the image loaded is already on the cache, the image will not have been added
        // to the cache but it can still be displayed
        imageView.setImageBitmap(memoryCache.get(media.id))
    }

    /**
     * Helper class for quick access to the view IDs
     */
    private inner class Holder(row: View) {
        internal val documentImageIV = row.findViewById<ImageView>(R.id.documentImageIV)
        internal val documentTypeTV = row.findViewById<TextView>(R.id.documentTypeTV)
        internal val documenteDateTV = row.findViewById<TextView>(R.id.documenteDateTV)
        internal val documentActionEditBtn: View = row.findViewById(R.id.documentActionEditBtn)
        internal val documentActionDeleteBtn: View = row.findViewById(R.id.documentActionDeleteBtn)
    }
}
