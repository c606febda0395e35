/*
 * Shows the periods when the device was disconnected during one selected driver day, with the
 * total time disconnected and one row per period. The left and right arrows change the shared
 * editDate, and updateUI then restarts the loader for that day. The provider query finds every
 * disconnection that overlaps the day's window. onLoadFinished adds up each period clipped to that
 * window and then passes the cursor to the inner adapter, which clips each row again for display.
 * onCreateView must assign the lateinit views before updateUI runs, because updateUI writes to
 * them.
 */
package com.solnonia.vtlib.preferences

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.BaseColumns
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment

class VbusConnectivityReviewFragment : VtFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    private val DATE = "DATE"
    private val LOADER_ID = 1
    /**
     * Cursor column positions; they must stay in line with the order of PROJECTION, where
     * beginTimestamp is third and endTimestamp is fourth.
     */
    private val BEGIN_TIMESTAMP_IDX = 2
    private val END_TIMESTAMP_IDX = 3

    private val PROJECTION = arrayOf(
        BaseColumns._ID,
        "connectionStatus",
        "beginTimestamp",
        "endTimestamp"
    )

    private lateinit var editLogDateTV: TextView
    private lateinit var rightArrowIB: ImageButton
    private lateinit var durationTV: TextView
    private lateinit var adapter: DeviceManagerConnectionStatusCursorAdapter

    /**
     * The selected day; it is saved as a string in onSaveInstanceState and parsed back at the
     * start of onCreateView.
     */
    private var editDate: LocalDate = LocalDate.now()

    private val singleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            if (v.id == R.id.viewLogLeftArrowIB) {
                editDate = editDate.minusDays(1)
            } else if (v.id == R.id.viewLogRightArrowIB) {
                editDate = editDate.plusDays(1)
                // Moving forward is capped at today, so the view never shows a future day.
                if (editDate > LocalDate.now()) editDate = LocalDate.now()
            }
            updateUI()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(DATE, editDate.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        savedInstanceState?.getString(DATE)?.let { editDate = LocalDate.parse(it) }

        val rootView = inflater.inflate(R.layout.fragment_vbus_connectivity_review, container, false)
        durationTV = rootView.findViewById(R.id.viewLogDurationTv)
        adapter = DeviceManagerConnectionStatusCursorAdapter(requireContext(), null)
        rootView.findViewById<ListView>(R.id.list).adapter = adapter

        editLogDateTV = rootView.findViewById(R.id.viewLogDateTV)
        rootView.findViewById<View>(R.id.viewLogLeftArrowIB).setOnClickListener(singleClickListener)
        rightArrowIB = rootView.findViewById(R.id.viewLogRightArrowIB)
        rightArrowIB.setOnClickListener(singleClickListener)

        // The loader is registered first; updateUI then restarts it straight away so the query
        // uses the current editDate.
        loaderManager.initLoader(LOADER_ID, Bundle(), this)
        updateUI()

        return rootView
    }

    private fun updateUI() {
        loaderManager.restartLoader(LOADER_ID, Bundle(), this)
        editLogDateTV.text = DateTimeUtil.formatDayOfWeekMmDdYy(editDate, appComponent.devicePrefs.appVtLanguage.locale)
        // The right arrow is disabled only on today, which matches the cap in the click listener.
        rightArrowIB.isEnabled = editDate != LocalDate.now()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Only LOADER_ID is supported; any other id fails fast.
        if (id != LOADER_ID) throw java.lang.IllegalArgumentException("No loader found for Id: $id")
        // These clauses test for overlap with the day window: a period matches if it begins before
        // the day ends and either ends at or after the day's start or is still open. For example,
        // a period from 23:00 the night before until 01:00 matches.
        val selections = arrayOf(
            "connectionStatus = ?",
            "beginTimestamp < ?",
            "(endTimestamp >= ? OR endTimestamp IS NULL)",
            "userServerId = ?"
        )
        // The query window comes from the driver's daily, and onLoadFinished clamps totals to
        // the same daily period.
        val daily = userSession.driverDailyCache.getDaily(editDate)
        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()
        // The arguments must stay in the same order as the ? placeholders in selections, which are
        // joined with " and ".
        val selectionArgs = arrayOf<String?>(
            ConnectionStatus.DISCONNECTED.name,
            endOfDay.millis.toString(),
            startOfDay.millis.toString(),
            userServerId.toString()
        )

        val sortOrder = "beginTimestamp"

        return CursorLoader(
            requireContext(),
            VtContract.DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI,
            PROJECTION,
            TextUtils.join(" and ", selections),
            selectionArgs,
            sortOrder
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        var totalDuration = Duration.millis(0)

        val daily = userSession.driverDailyCache.getDaily(editDate)
        val startOfDay = daily.toStartOfDay()
        // End of the driver's daily period, matching the query window.
        val endOfDay = daily.toEndOfDay()

        // Sum only the part of each disconnection that falls within the selected day
        while (cursor.moveToNext()) {
            var beginTimestamp = DateTime(cursor.getLong(BEGIN_TIMESTAMP_IDX))
            // A disconnection that began before the day is counted from the day's start.
            if (beginTimestamp < startOfDay) beginTimestamp = startOfDay

            val endTimestamp = if (cursor.isNull(END_TIMESTAMP_IDX))
                null
            else
                DateTime(cursor.getLong(END_TIMESTAMP_IDX))

            val adjustedEndTs = when {
                // A disconnection running past the day is counted only up to the end of the day.
                endTimestamp != null && endTimestamp > endOfDay -> endOfDay
                endTimestamp != null -> endTimestamp
                else -> minOf(DateTime.now(), endOfDay)
            }

            totalDuration = totalDuration.plus(Duration(beginTimestamp, adjustedEndTs))
        }

        // Zero hours are left out, so 45 minutes prints as "45 minutes" and 90 minutes as "1 hour
        // and 30 minutes". Only hours and minutes are formatted.
        val durationFormatter = PeriodFormatterBuilder()
            .printZeroNever()
            .appendHours().appendSuffix(" hour", " hours")
            .appendSeparator(" and ")
            .printZeroRarelyLast()
            .appendMinutes().appendSuffix(" minute", " minutes")
            .toFormatter()

        durationTV.text = "Total Time Disconnected: ${durationFormatter.print(totalDuration.toPeriod())}"

        // The summing loop leaves the cursor past the last row, so it is moved back to the first
        // row before the adapter gets it.
        cursor.moveToFirst()
        adapter.swapCursor(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Takes the loader's cursor away from the adapter so the list no longer reads from it.
        adapter.changeCursor(null)
    }

    /**
     * Inner class, so it can read editDate and userSession to clip each row to the selected day.
     */
    private inner class DeviceManagerConnectionStatusCursorAdapter(context: Context, c: Cursor?) :
        CursorAdapter(context, c, 0) {

        private val rowBackgrounds = intArrayOf(
            R.drawable.list_view_even_row,
            R.drawable.list_view_odd_row
        )

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View =
            LayoutInflater.from(context).inflate(R.layout.list_row_vbus_connection_status, parent, false)

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val is24HourFormat = DateFormat.is24HourFormat(context)
            val holder = if (view.tag == null) Holder(view) else view.tag as Holder
            // Rows alternate backgrounds by cursor position: even rows use index 0 and odd rows
            // use index 1.
            view.setBackgroundResource(rowBackgrounds[cursor.position % 2])

            var beginTimestamp = DateTime(cursor.getLong(BEGIN_TIMESTAMP_IDX))
            val driverDaily = userSession.driverDailyCache.getDaily(editDate)
            // Clipped to the daily start in the same way as in onLoadFinished, so the row's begin
            // time matches the total.
            if (beginTimestamp < driverDaily.toStartOfDay()) beginTimestamp = driverDaily.toStartOfDay()

            var endTimestamp = if (cursor.isNull(END_TIMESTAMP_IDX))
                null
            else
                DateTime(cursor.getLong(END_TIMESTAMP_IDX))

            // The end is capped at one day after the (clamped) begin
            val maxEndTimestamp = beginTimestamp.plusDays(1).minusMillis(1)
            // A row is capped relative to its own begin time, not to endOfDay. For a begin clipped
            // to 00:00, a closed end later than 23:59:59.999 shows as 23:59:59.999.
            if (endTimestamp != null && endTimestamp > maxEndTimestamp) endTimestamp = maxEndTimestamp

            // A period that is still open is measured up to the current time.
            val duration = Duration(beginTimestamp, endTimestamp ?: DateTime.now())

            holder.beginDate.text = DateTimeUtil.formatHhMmSs(beginTimestamp, is24HourFormat)
            // A period that is still open shows an empty end time.
            holder.endDate.text = if (endTimestamp == null) "" else DateTimeUtil.formatHhMmSs(endTimestamp, is24HourFormat)
            holder.duration.text = DateTimeUtil.format(duration, true)
        }

        private inner class Holder(v: View) {
            var beginDate: TextView = v.findViewById(R.id.tv_begin_date)
            var endDate: TextView = v.findViewById(R.id.tv_end_date)
            var duration: TextView = v.findViewById(R.id.viewLogDurationTv)
        }
    }

    companion object {
        /**
         * Builds the fragment with an empty arguments bundle. The fragment reads no arguments and
         * starts on today's date.
         */
        fun newInstance(): VbusConnectivityReviewFragment = VbusConnectivityReviewFragment().apply { arguments = Bundle() }
    }
}
