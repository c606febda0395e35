/*
 * Shows the recorded request data metrics whose range falls between an editable start and end
 * moment, with a button to export that same range. onCreateView reads both bounds from the
 * arguments, fills the date and time labels, attaches an empty adapter and starts a load. Tapping
 * a label sets a flag saying which bound is being edited, then shows a picker dialog fragment
 * targeted at this fragment. onDateSet and onTimeSet use that flag to pick the bound to change,
 * refresh its label and reload the list. onPause writes the bounds back into the arguments, so a
 * recreated view shows the edited range.
 */
package com.solnonia.vtlib.preferences

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import android.widget.TimePicker
import androidx.lifecycle.lifecycleScope
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.DatePickerDialogFragment
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment
import kotlinx.coroutines.launch

class DataUsageReviewFragment : VtFragment(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener {
    private lateinit var tvStartDate: TextView
    private lateinit var tvStartTime: TextView
    private lateinit var tvEndDate: TextView
    private lateinit var tvEndTime: TextView
    /**
     * Must be set before the picker is shown, because onDateSet and onTimeSet get no hint of which
     * label opened them; false means the end bound is changed.
     */
    private var isStartDateEdit = false
    private var isStartTimeEdit = false
    /**
     * Assigned only in onCreateView, so any callback that arrives before the view exists would
     * throw on these lateinit fields.
     */
    private lateinit var startDate: DateTime
    private lateinit var endDate: DateTime
    private lateinit var requestDataMetricDao: RequestDataMetricDao
    private lateinit var adapter: ArrayAdapter<RequestDataMetric>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestDataMetricDao = appComponent.requestDataMetricDao
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val now = DateTime.now()
        // Arguments are mandatory; the getLong fallbacks apply only when a key is missing and
        // default to the whole current day.
        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")
        startDate = DateTime(args.getLong(ARG_START_TIME, now.withTime(LocalTime(0, 0, 0, 0)).millis))
        endDate = DateTime(args.getLong(ARG_END_TIME, now.withTime(LocalTime(23, 59, 59, 999)).millis))

        val view = inflater.inflate(R.layout.fragment_data_usage_review, container, false)

        view.findViewById<Button>(R.id.bt_export).setOnClickListener {
            // The export dialog gets the bounds as they are at click time, not as they were when
            // the view was built.
            val fragment = ExportDataUsageFragment.newInstance(startDate, endDate)
            fragment.show(parentFragmentManager, null)
        }

        tvStartDate = view.findViewById(R.id.tv_start_date)
        tvStartDate.text = DateTimeUtil.format(
            "EEE, MMM dd, yyyy",
            startDate,
            appComponent.devicePrefs.appVtLanguage.locale
        )
        tvStartDate.setOnClickListener {
            isStartDateEdit = true
            DatePickerDialogFragment.newInstance(startDate.millis).also {
                // Targeting this fragment is how the picker's result reaches onDateSet; the
                // request code -1 is not read by any shown code.
                it.setTargetFragment(this, -1)
                it.show(parentFragmentManager, null)
            }
        }

        tvEndDate = view.findViewById(R.id.tv_end_date)
        tvEndDate.text = DateTimeUtil.format(
            "EEE, MMM dd, yyyy",
            endDate,
            appComponent.devicePrefs.appVtLanguage.locale
        )
        tvEndDate.setOnClickListener {
            isStartDateEdit = false
            DatePickerDialogFragment.newInstance(endDate.millis).also {
                it.setTargetFragment(this, -1)
                it.show(parentFragmentManager, null)
            }
        }

        tvStartTime = view.findViewById(R.id.tv_start_time)
        // The label always uses the 12-hour "h:mm a" pattern, while the picker follows the
        // device's 24-hour setting.
        tvStartTime.text = startDate.toString("h:mm a")
        tvStartTime.setOnClickListener {
            isStartTimeEdit = true
            TimePickerDialogFragment.newInstance(
                null,
                startDate.hourOfDay,
                startDate.minuteOfHour,
                DateFormat.is24HourFormat(appContext)
            ).also {
                it.setTargetFragment(this, -1)
                it.show(parentFragmentManager, null)
            }
        }

        tvEndTime = view.findViewById(R.id.tv_end_time)
        tvEndTime.text = endDate.toString("h:mm a")
        tvEndTime.setOnClickListener {
            isStartTimeEdit = false
            TimePickerDialogFragment.newInstance(
                null,
                endDate.hourOfDay,
                endDate.minuteOfHour,
                DateFormat.is24HourFormat(appContext)
            ).also {
                it.setTargetFragment(this, -1)
                it.show(parentFragmentManager, null)
            }
        }

        val listView = view.findViewById<ListView>(R.id.lv_data_usage)
        // The list starts empty and is filled by updateData once the query returns.
        adapter = DataUsageAdapter(requireContext(), ArrayList())
        listView.adapter = adapter
        updateData()

        return view
    }

    private fun updateData() {
        // The coroutine is tied to the fragment's lifecycle; clear followed by addAll replaces all
        // rows, so an empty result leaves an empty list.
        lifecycleScope.launch {
            val data = requestDataMetricDao.getAll(startDate, endDate)
            adapter.apply {
                clear()
                addAll(data)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // onCreateView reads the bounds only from arguments, so without this a recreated view
        // would fall back to the range saved by newInstance; savedInstanceState is not used.
        arguments?.let {
            it.putLong(ARG_START_TIME, startDate.millis)
            it.putLong(ARG_END_TIME, endDate.millis)
        }
    }

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based
        if (isStartDateEdit) {
            // withDate keeps the time of day; a picker month of 0 becomes month 1, January.
            startDate = startDate.withDate(year, monthOfYear + 1, dayOfMonth)
            tvStartDate.text =
                DateTimeUtil.format(
                    "EEE, MMM dd, yyyy",
                    startDate,
                    appComponent.devicePrefs.appVtLanguage.locale
                )
        } else {
            endDate = endDate.withDate(year, monthOfYear + 1, dayOfMonth)
            tvEndDate.text =
                DateTimeUtil.format(
                    "EEE, MMM dd, yyyy",
                    endDate,
                    appComponent.devicePrefs.appVtLanguage.locale
                )
        }

        // Each edit reloads the list for the new range.
        updateData()
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minutes: Int) {
        if (isStartTimeEdit) {
            // Seconds and milliseconds are reset, so choosing 23:59 for the end gives 23:59:00.000
            // instead of the 23:59:59.999 set by newInstance.
            startDate = startDate.withTime(hourOfDay, minutes, 0, 0)
            tvStartTime.text = startDate.toString("h:mm a")
        } else {
            endDate = endDate.withTime(hourOfDay, minutes, 0, 0)
            tvEndTime.text = endDate.toString("h:mm a")
        }

        updateData()
    }

    /**
     * The resource id -1 is never inflated, because getView is overridden and always inflates
     * list_row_data_usage itself.
     */
    class DataUsageAdapter(context: Context, requestDataMetrics: MutableList<RequestDataMetric>) :
        ArrayAdapter<RequestDataMetric>(context, -1, requestDataMetrics) {

        private val inflater = LayoutInflater.from(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView ?: inflater.inflate(R.layout.list_row_data_usage, parent, false)
            // A Holder stored in the row's tag is reused when present; otherwise a new one looks
            // up the row's views.
            val holder = (row.tag ?: Holder(row)) as Holder
            val item = getItem(position)!!

            // A null timestamp leaves the text null, so the field shows as empty.
            holder.tvStartTime.text = item.startTimestamp?.toString("MM-dd-yyyy hh:mm:ss a")
            holder.tvEndTime.text = item.endTimestamp?.toString("MM-dd-yyyy hh:mm:ss a")
            holder.tvRequestLength.text = item.requestLength.toString()
            // Shows the compressed length, then the full length, for example "512 / 2048".
            holder.tvResponseLength.text =
                String.format("%s / %s", item.compressedResponseLength, item.responseLength)
            holder.tvUrl.text = item.url

            return row
        }

        private class Holder(row: View) {
            val tvStartTime: TextView = row.findViewById(R.id.tv_start_time)
            val tvEndTime: TextView = row.findViewById(R.id.tv_end_time)
            val tvRequestLength: TextView = row.findViewById(R.id.tv_request_length)
            val tvResponseLength: TextView = row.findViewById(R.id.tv_response_length)
            val tvUrl: TextView = row.findViewById(R.id.tv_url)
        }
    }

    companion object {
        /**
         * These keys link newInstance, onCreateView and onPause, which all read or write the same
         * two longs.
         */
        private const val ARG_START_TIME = "startTime"
        private const val ARG_END_TIME = "endTime"
        private const val LOADER_ID_DATA_USAGE = 0

        /**
         * The default range covers the current day, from 00:00:00.000 to 23:59:59.999 on the date
         * of the call.
         */
        fun newInstance(): DataUsageReviewFragment {
            val now = DateTime.now()
            val args = Bundle().apply {
                putLong(ARG_START_TIME, now.withTime(LocalTime(0, 0, 0, 0)).millis)
                putLong(ARG_END_TIME, now.withTime(LocalTime(23, 59, 59, 999)).millis)
            }

            return DataUsageReviewFragment().apply {
                arguments = args
            }
        }
    }
}
