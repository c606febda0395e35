/*
 * Shows, one day at a time, the ELD malfunction records of the selected vehicle, with arrow
 * buttons to step between days but never past today. The date in editDate drives everything.
 * updateUI restarts the loader, whose query is built from the driver's daily bounds for that date,
 * and the cursor adapter formats each row, reading the same date again to decide how end times are
 * shown. The date survives fragment recreation as a string in the saved state. onAttach has to run
 * before any row is bound, because binding uses the helpers and preferences it fetches.
 */
package com.solnonia.vtlib.services.service_malfunction

import android.content.Context
import android.database.Cursor
import android.os.Bundle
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
import com.solnonia.hos.util.label
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG

class MalfunctionReviewFragment : VtFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Bundle key under which editDate is saved and restored as its string form.
     */
    private val DATE = "DATE"
    private val LOADER_ID = 1

    private lateinit var adapter: MonitorReviewCursorAdapter
    private lateinit var assetDbHelper: AssetDbHelper
    private lateinit var editLogDateTV: TextView
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var rightArrowIB: ImageButton

    /**
     * Starts as today, can be replaced from saved state in onCreateView, and after that changes
     * only through the arrow click handler.
     */
    private var editDate = LocalDate.now()
    private lateinit var eldMalfunctionDbHelper: EldMalfunctionDbHelper


    companion object {
        fun newInstance(): MalfunctionReviewFragment {
            val f = MalfunctionReviewFragment()
            f.arguments = Bundle()
            return f
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        eldMalfunctionDbHelper = appComponent.eldMalfunctionDbHelper
        assetDbHelper = appComponent.assetDbHelper
        devicePrefs = appComponent.devicePrefs
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(DATE, editDate.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Parses the string written by onSaveInstanceState, so LocalDate.toString and
        // LocalDate.parse must round-trip.
        if (savedInstanceState?.getString(DATE) != null) {
            val tmp = savedInstanceState.getString(DATE)!!
            editDate = LocalDate.parse(tmp)
        }

        val rootView = inflater.inflate(R.layout.fragment_malfunction_review, container, false)

        // Starts with no cursor; rows appear only once onLoadFinished hands over a result.
        adapter = MonitorReviewCursorAdapter(requireContext(), null)

        val listView = rootView.findViewById<ListView>(R.id.list)
        listView.adapter = adapter

        editLogDateTV = rootView.findViewById(R.id.viewLogDateTV)

        rootView.findViewById<View>(R.id.viewLogLeftArrowIB).setOnClickListener(singleClickListener)

        rightArrowIB = rootView.findViewById(R.id.viewLogRightArrowIB)
        rightArrowIB.setOnClickListener(singleClickListener)

        loaderManager.initLoader(LOADER_ID, null, this)
        updateUI()

        return rootView
    }

    private fun updateUI() {
        // A restart is required because onCreateLoader reads editDate into the query arguments
        // when it builds the loader; reusing the existing loader would keep showing the previous
        // day.
        loaderManager.restartLoader(LOADER_ID, null, this)

        editLogDateTV.text = DateTimeUtil.formatDayOfWeekMmDdYy(editDate, devicePrefs.appVtLanguage.locale)
        // The right arrow is disabled only while today is shown.
        rightArrowIB.isEnabled = editDate != LocalDate.now()
    }

    /**
     * Builds the query "vehicleAssetId==? and beginTimestamp>=? and beginTimestamp<=?", sorted by
     * beginTimestamp. Only malfunctions that begin inside the day's bounds (inclusive) are
     * returned, so one that started the day before appears on that earlier day. Any other loader
     * id throws.
     */
    override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<Cursor> {
        when (loaderId) {
            LOADER_ID -> {
                val assetId = appState.selectedVehicleId

                val where = arrayOf(
                        "vehicleAssetId==?",
                        "beginTimestamp>=?",
                        "beginTimestamp<=?")

                // The bounds come from the driver's daily record for editDate, not from calendar
                // arithmetic done here.
                val daily = userSession.driverDailyCache.getDaily(editDate)
                val start = daily.toStartOfDay()
                val end = daily.toEndOfDay()

                val args = arrayOf(
                        assetId.toString(),
                        start.millis.toString(),
                        end.millis.toString()
                )

                return CursorLoader(requireContext(), VtContract.DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI, null, where.joinToString(" and "), args, "beginTimestamp")
            }

            else -> throw java.lang.IllegalArgumentException("No loader found for Id: $loaderId")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // CursorAdapter.changeCursor also closes the cursor it replaces.
        adapter.changeCursor(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Releases the adapter's cursor so no closed data stays bound to the list.
        adapter.changeCursor(null)
    }

    // region Click handler

    private val singleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View) {
            when (v.id) {
                R.id.viewLogLeftArrowIB -> {
                    // Stepping back has no lower limit.
                    editDate = editDate.minusDays(1)
                }
                R.id.viewLogRightArrowIB -> {
                    // Example: if today is shown, this gives tomorrow, which the check below
                    // clamps back to today, and the row simply reloads the same day.
                    editDate = editDate.plusDays(1)
                    // Never move past today
                    if (editDate > LocalDate.now()) {
                        editDate = LocalDate.now()
                    }
                }
            }

            updateUI()
        }
    }

    // endregion

    private inner class MonitorReviewCursorAdapter(context: Context, c: Cursor?) : CursorAdapter(context, c, 0) {

        /**
         * Rows alternate between these two backgrounds according to cursor.position % 2, so even
         * positions get the first one.
         */
        private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            return LayoutInflater.from(context).inflate(R.layout.list_row_malfunciton_review, parent, false)
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val is24Hr = DateFormat.is24HourFormat(context)

            val holder = if (view.tag == null) Holder(view) else view.tag as Holder
            view.setBackgroundResource(rowBackgrounds[cursor.position % 2])

            val malfunction = eldMalfunctionDbHelper.cursorToModel(cursor)

            // The same daily bounds that the query used are recomputed here for each row.
            val startOfDay = userSession.driverDailyCache.getDaily(editDate).toStartOfDay()
            val endTimestamp = malfunction.endTimestamp
            // Last millisecond of the day: with a start of 00:00:00.000 this gives 23:59:59.999 on
            // the same date.
            val endOfDay = startOfDay.plusDays(1).minusMillis(1)
            // A malfunction that is still open (no end timestamp) is measured up to the moment of
            // binding, so its duration grows each time the row is rebound.
            val duration = Duration(malfunction.beginTimestamp, endTimestamp ?: DateTime.now())

            val label = getString(malfunction.eventType.label)
            holder.eventType.text = label
            // If the vehicle asset cannot be found, binding throws instead of leaving the row
            // partly filled.
            val asset = assetDbHelper.get(malfunction.vehicleAssetId) ?: throw ObjectNotFoundException(TAG + " asset")
            holder.vehicleAssetId.text = asset.serverId.toString()
            holder.userServerId.text = malfunction.userServerId.toString()
            holder.startTime.text = DateTimeUtil.formatHhMmSs(malfunction.beginTimestamp, is24Hr)

            // End times past the selected day are shown with their date
            val endTimeStr = when {
                endTimestamp == null -> ""
                // Example: for a day whose last millisecond is 23:59:59.999, an end at 01:15:00
                // the next morning falls here and shows a date and time, using the 12-hour or
                // 24-hour pattern given by is24Hr. Ends within the day show only the time, and
                // open malfunctions show nothing.
                endTimestamp > endOfDay -> DateTimeUtil.format("MM/dd/yy hh:mm:ss a", "MM/dd/yy HH:mm:ss", endTimestamp, is24Hr, devicePrefs.appVtLanguage.locale)
                else -> DateTimeUtil.formatHhMmSs(endTimestamp, is24Hr)
            }
            holder.endTime.text = endTimeStr

            holder.duration.text = DateTimeUtil.format(duration)
        }


        /**
         * Each lookup is non-null-asserted, so the row layout must contain all six ids or
         * construction throws.
         */
        private inner class Holder(v: View) {
            val eventType = v.findViewById<TextView>(R.id.tv_event_type)!!
            val vehicleAssetId = v.findViewById<TextView>(R.id.tv_asset_id)!!
            val userServerId = v.findViewById<TextView>(R.id.tv_user_id)!!
            val startTime = v.findViewById<TextView>(R.id.tv_start_time)!!
            val endTime = v.findViewById<TextView>(R.id.tv_end_time)!!
            val duration = v.findViewById<TextView>(R.id.viewLogDurationTv)!!
        }

    }
}
