/*
 * Shows one day of the driver's log and lets the driver change it. showDay takes the daily record
 * from the session cache, redraws the GridView and rebuilds the event list from rHosAlg's history
 * for that day's span. The grid reports selection, editing requests and handle drags back through
 * IGridViewListener. startEditing opens the edit panel with the handles on a span, save checks
 * that span and passes it with the panel's fields to the view model, and stopEditing hides the
 * panel again. historyList is observed, so each change redraws the same date, and the date is kept
 * across recreation through the saved state.
 */
package com.solnonia.drivertraq.viewlog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.drivertraq.util.EventTypeArrayAdapter
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.label
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isShortHaulNoLog
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment

/**
 * A day of the driver's log: the 24-hour grid, the day's events, and inserting, editing and
 * deactivating events through [LogFragmentViewModel]. The arrows page through the days up to today.
 */
class ViewLogFragment : VtFragment(), GridView.IGridViewListener {

    /**
     * The factory builds the view model from the session, the application scope and app component
     * services; viewModels keeps one instance for this fragment across configuration changes.
     */
    private val viewModel: LogFragmentViewModel by viewModels {
        viewModelFactory {
            initializer {
                LogFragmentViewModel(
                    userSession,
                    applicationScope,
                    appComponent.driverDailyUtil,
                    appComponent.driverStatusSender,
                    appComponent.eldEventActions,
                    appComponent.eventFactory,
                    appComponent.syncHelper,
                    vbusChangedEvents
                )
            }
        }
    }

    /**
     * Set only by showDay, which never lets it pass today. Reading it before the first showDay
     * throws, which is why onSaveInstanceState checks isInitialized first.
     */
    lateinit var logDate: LocalDate
        private set

    /**
     * Declared by the grid listener interface. showDay keeps it only when the newly shown day
     * holds an event with the same id.
     */
    override var selectedHistory: IDriverHistory? = null
        private set

    // The event being edited; null while inserting a new one
    private var editingHistory: IDriverHistory? = null

    private lateinit var gridView: GridView
    private lateinit var dateTv: TextView
    private lateinit var durationTv: TextView
    private lateinit var rightArrowIB: ImageButton
    private lateinit var eventsLv: ListView
    private lateinit var editLL: LinearLayout
    private lateinit var eventTypeSp: Spinner
    private lateinit var editReasonSp: Spinner
    private lateinit var locationEt: EditText
    private lateinit var noteEt: EditText
    private lateinit var editErrorTv: TextView
    private lateinit var activationBtn: Button

    /**
     * Backs eventsLv in adapter order; the item click listener indexes it by position, so it is
     * always replaced together with the adapter.
     */
    private var dayHistories: List<IDriverHistory> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.view_log_fragment, container, false)
        gridView = view.findViewById(R.id.viewLogGridView)
        dateTv = view.findViewById(R.id.viewLogDateTV)
        durationTv = view.findViewById(R.id.viewLogDurationTv)
        rightArrowIB = view.findViewById(R.id.viewLogRightArrowIB)
        eventsLv = view.findViewById(R.id.viewLogEventsLv)
        editLL = view.findViewById(R.id.viewLogEditLL)
        eventTypeSp = view.findViewById(R.id.viewLogEventTypeSp)
        editReasonSp = view.findViewById(R.id.viewLogEditReasonSp)
        locationEt = view.findViewById(R.id.viewLogLocationEt)
        noteEt = view.findViewById(R.id.viewLogNoteEt)
        editErrorTv = view.findViewById(R.id.viewLogEditErrorTv)
        activationBtn = view.findViewById(R.id.viewLogActivationBtn)

        gridView.gridViewListener = this
        view.findViewById<View>(R.id.viewLogCertifyBtn).setOnClickListener { certifyOrUncertify() }
        // The arrows move one day at a time. A step past today is clamped back to today by
        // showDay, and the right arrow is disabled while today is shown.
        view.findViewById<View>(R.id.viewLogLeftArrowIB).setOnClickListener { showDay(logDate.minusDays(1)) }
        rightArrowIB.setOnClickListener { showDay(logDate.plusDays(1)) }
        // Passing null makes this an insert, so the handles open on the last hour the grid shows.
        view.findViewById<View>(R.id.viewLogAddBtn).setOnClickListener { startEditing(null) }
        view.findViewById<View>(R.id.viewLogNewEventBtn).setOnClickListener { HistoryChangeDialog.newInstance(logDate).show(childFragmentManager, null) }
        // Does nothing while no event is selected.
        view.findViewById<View>(R.id.viewLogEditBtn).setOnClickListener { selectedHistory?.let { HistoryChangeDialog.newInstance(logDate, it).show(childFragmentManager, null) } }
        view.findViewById<View>(R.id.viewLogCancelBtn).setOnClickListener { stopEditing() }
        view.findViewById<View>(R.id.viewLogSaveBtn).setOnClickListener { save() }
        // An active record is deactivated and any other status is reactivated; with nothing
        // selected the click is ignored.
        activationBtn.setOnClickListener {
            val history = selectedHistory ?: return@setOnClickListener
            if (history.recordStatus.isActive) viewModel.deActivateBtnPushed(history) else viewModel.reActivateBtnPushed(history)
        }
        eventsLv.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            onSelectedHistoryChanged(dayHistories[position])
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved date wins over the argument, so the day the driver paged to survives recreation;
        // with neither, today as rHosAlg converts the present time is shown.
        val date = savedInstanceState?.getString(ARG_DATE) ?: arguments?.getString(ARG_DATE)
        showDay(date?.let { LocalDate.parse(it) } ?: rHosAlg.toLocalDate(DateTime.now()))
        // Every recalculation of the log redraws the day, so stored edits show at once.
        viewModel.historyList.observe(viewLifecycleOwner) { showDay(logDate) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Skipped if saved before the view ever showed a day.
        if (this::logDate.isInitialized) outState.putString(ARG_DATE, logDate.toString())
    }

    /** Shows [date]'s grid and events; the days after today are never shown. */
    fun showDay(date: LocalDate) {
        val today = rHosAlg.toLocalDate(DateTime.now())
        // Example: if today is the 10th and the 11th is asked for, the 10th is shown.
        logDate = if (date > today) today else date
        val daily = userSession.driverDailyCache.getDaily(logDate)
        dateTv.text = DateTimeUtil.formatMonthDayYear(logDate, appComponent.devicePrefs.appVtLanguage.locale)
        rightArrowIB.isEnabled = logDate < today

        // The grid is pointed at the new date first and then invalidated so it redraws for it.
        gridView.set(userSession, logDate)
        gridView.invalidate()

        // Only events between the daily's start and end of day that getFilteredHistoryForDriver
        // keeps are listed.
        dayHistories = rHosAlg.hosList.getFilteredHistoryForDriver(daily.toStartOfDay(), daily.toEndOfDay())
        eventsLv.adapter = EventRowAdapter(dayHistories)
        // Re-points the selection at the new list's object with the same id, or clears it when the
        // day lacks it, so no stale object from an older list stays selected.
        selectedHistory = selectedHistory?.let { selected -> dayHistories.firstOrNull { it.id == selected.id } }
        showSelection()
    }

    /** Certifies the day shown through [CertifyLogFragmentHelper]; a certified day is offered to be uncertified. */
    private fun certifyOrUncertify() {
        // A day already certified goes to the uncertify confirmation instead of certifying again.
        if (userSession.driverDailyCache.getDaily(logDate).certified) {
            ConfirmUncertifyDialog.newInstance(logDate).show(childFragmentManager, ConfirmUncertifyDialog::class.java.simpleName)
            return
        }
        // The helper is a child fragment added without a container and found again by tag, so
        // repeated taps reuse one instance. commitNow adds it synchronously, so certifyLog can be
        // called on it at once.
        val helper = childFragmentManager.findFragmentByTag(CERTIFY_TAG) as CertifyLogFragmentHelper?
            ?: CertifyLogFragmentHelper.newInstance(logDate).also { childFragmentManager.beginTransaction().add(it, CERTIFY_TAG).commitNow() }
        // Also set on a reused helper, since it may have been created for another day.
        helper.setEditDate(logDate)
        helper.certifyLog()
    }

    override fun onSelectedHistoryChanged(history: IDriverHistory) {
        selectedHistory = history
        showSelection()
        // Redrawn so the grid shows the new selection.
        gridView.invalidate()
    }

    override fun onEditingHistory(history: IDriverHistory) {
        startEditing(history)
    }

    override fun onEditingHandlesChanged(isShowHandles: Boolean, leftHandleTs: DateTime, rightHandleTs: DateTime) {
        // Shows both handle times and the span between them in view_log_edit_span, e.g. handles at
        // 08:00 and 09:30 give a span of one and a half hours.
        durationTv.text = getString(
            R.string.view_log_edit_span,
            DateTimeUtil.formatHhMm(leftHandleTs),
            DateTimeUtil.formatHhMm(rightHandleTs),
            DateTimeUtil.format(Duration(leftHandleTs, rightHandleTs))
        )
    }

    override fun onCreatingCurrentEvent() {
        startEditing(null)
    }

    private fun showSelection() {
        val history = selectedHistory
        durationTv.text = history?.let {
            // With nothing selected the text is cleared.
            getString(R.string.view_log_selected_event, getString(it.eventType.label), DateTimeUtil.format(it.calcDuration(DateTime.now())))
        } ?: ""
        // With nothing selected the button reads deactivate.
        activationBtn.setText(if (history == null || history.recordStatus.isActive) R.string.view_log_deactivate else R.string.view_log_activate)
    }

    /**
     * Opens the edit panel with the grid's handles on [history]'s span, or on the last hour shown
     * when inserting a new event.
     */
    private fun startEditing(history: IDriverHistory?) {
        editingHistory = history
        val daily = userSession.driverDailyCache.getDaily(logDate)
        // The span is clipped to what the grid shows: the end to gridView.endTime and the start to
        // the day's start. Inserting with the grid ending at 14:00 gives 13:00 to 14:00; if it
        // ends at 00:30, the start is held at the day's start, giving 00:00 to 00:30. An event
        // begun the previous day starts at this day's start.
        val right = history?.endTimestamp?.coerceAtMost(gridView.endTime) ?: gridView.endTime
        val left = history?.eventTime?.coerceAtLeast(daily.toStartOfDay())
            ?: right.minus(Duration.standardHours(1)).coerceAtLeast(daily.toStartOfDay())

        eventTypeSp.adapter = EventTypeArrayAdapter(
            requireContext(), left, android.R.layout.simple_spinner_item, android.R.id.text1, EDIT_EVENT_TYPES, daily
        )
        // indexOf gives -1 for a type not in EDIT_EVENT_TYPES, and coerceAtLeast turns that into
        // the first entry, OffDuty.
        history?.let { eventTypeSp.setSelection(EDIT_EVENT_TYPES.indexOf(it.eventType).coerceAtLeast(0)) }
        // Only reasons the account has enabled are offered; with none enabled the spinner is
        // empty.
        val reasons = appComponent.accountPropertyUtil.getHistoryEditReasons().filter { it.isEnabled }.map { it.reason }
        editReasonSp.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, reasons)
        locationEt.setText(history?.location ?: "")
        noteEt.setText(history?.note ?: "")
        editErrorTv.text = ""
        editLL.visibility = View.VISIBLE

        gridView.setEditingHandles(true, left, right, true)
        // Called directly so the span text shows at once, without waiting for a drag.
        onEditingHandlesChanged(true, left, right)
    }

    private fun stopEditing() {
        editingHistory = null
        editLL.visibility = View.GONE
        // Hides the handles but leaves them where they were.
        gridView.setEditingHandles(false, gridView.leftHandleTs, gridView.rightHandleTs, true)
        // Puts the selected event's text back in place of the span text.
        showSelection()
    }

    /**
     * Stores the edit between the grid's handles. A span that ends before it starts, or (for
     * anything but excluded drive time) one that overlaps automatically recorded driving, is
     * refused with a message and nothing is stored.
     */
    private fun save() {
        // The spinner's items are REventType values, so the cast holds.
        val eventType = eventTypeSp.selectedItem as REventType
        val startTs = gridView.leftHandleTs
        val endTs = gridView.rightHandleTs
        // Equal times are refused too, so a zero-length event cannot be saved.
        if (endTs <= startTs) {
            editErrorTv.setText(R.string.view_log_error_end_before_start)
            return
        }
        if (eventType != ExcludeDriveTime && viewModel.isBetweenAutoDriving(startTs, endTs, DateTime.now())) {
            editErrorTv.setText(R.string.view_log_error_overlaps_auto_driving)
            return
        }
        val history = editingHistory
        // A null history stores a new event with the manual-entry position marker, no note2, zero
        // distance and a manual odometer source. An edit carries these over from the event being
        // edited. With no reason selected, an empty string is sent.
        val saved = viewModel.saveBtnPushedSuccess(
            history = history,
            eventType = eventType,
            startTs = startTs,
            endTs = endTs,
            editReason = editReasonSp.selectedItem as String? ?: "",
            editLatitude = history?.latitude ?: HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
            editLongitude = history?.longitude ?: HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY,
            editLocation = locationEt.text.toString(),
            editNote = noteEt.text.toString(),
            editNote2 = history?.note2 ?: emptyList(),
            editDriveDistance = history?.driveDistance ?: 0.0,
            editOdometerSource = history?.odometerSource ?: OdometerSource.Manual,
            editDate = logDate,
            modifiedAt = DateTime.now(),
        )
        // When the view model does not store the edit, the panel stays open with the driver's
        // entries.
        if (saved) stopEditing()
    }

    private inner class EventRowAdapter(histories: List<IDriverHistory>) :
        ArrayAdapter<IDriverHistory>(requireContext(), R.layout.view_log_event_row, histories) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView when the list passes one, so rows are inflated only as needed.
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.view_log_event_row, parent, false)
            val history = getItem(position)!!
            view.findViewById<TextView>(R.id.tv_start_time).text = DateTimeUtil.formatHhMm(history.eventTime)
            view.findViewById<TextView>(R.id.tv_end_time).text =
                if (history.eventType.isDutyStatus) DateTimeUtil.formatHhMm(history.endTimestamp) else ""
            view.findViewById<TextView>(R.id.tv_event_type).text = context.getString(history.eventType.label)
            view.findViewById<TextView>(R.id.viewLogRowLocationTv).text = history.location
            // Inactive records stay in the list but are drawn at half opacity.
            view.alpha = if (history.recordStatus.isActive) 1f else 0.5f
            return view
        }
    }

    companion object {
        /**
         * Used both as the argument key and as the saved state key, which lets onViewCreated read
         * either one the same way.
         */
        private const val ARG_DATE = "viewLogDate"
        /**
         * Lets certifyOrUncertify find an existing helper instead of adding another.
         */
        private const val CERTIFY_TAG = "CertifyLogFragmentHelper"

        // The duty statuses a driver can insert or change an event to
        private val EDIT_EVENT_TYPES: List<REventType> = listOf(OffDuty, Sleeper, Driving, OnDuty)

        /**
         * The date travels as its toString text, which onViewCreated reads back with
         * LocalDate.parse.
         */
        fun newInstance(logDate: LocalDate): ViewLogFragment = ViewLogFragment().apply {
            arguments = Bundle().apply { putString(ARG_DATE, logDate.toString()) }
        }

        /**
         * The duty status a day's grid shows for [eventType]. A US day kept under the short-haul
         * no-log exception (drivers who keep a time record instead of a log) shows its driving as
         * on duty; every other status and day is shown as recorded.
         */
        fun adjustDutyForNonCdlShortHaulExemption(daily: IDriverDaily, country: RCountry, eventType: REventType): REventType =
            if (country == RCountry.USA && daily.exceptions.isShortHaulNoLog && eventType == Driving) OnDuty else eventType
    }
}
