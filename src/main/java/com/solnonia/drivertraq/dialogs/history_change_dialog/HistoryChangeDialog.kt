/*
 * onCreateDialog reads the date and change type from the arguments and hands them to the view
 * model. For a change, it also finds the event by id in the HOS list. It binds the views to
 * lateinit fields that pickTime and save read later. The chosen time lives in timestamp, which is
 * saved in the instance state and restored first on a rebuild. save checks the form and passes
 * every field to the view model's createOrUpdateHistory.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.EventTypeArrayAdapter
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil

/**
 * Inserts a duty status at a chosen time of a day, or changes an existing event, through
 * [HistoryChangeDialogViewModel]. The dialog stays open, with the reason shown, while the entry is
 * refused.
 */
class HistoryChangeDialog : VtDialogFragment() {

    /**
     * Built once per fragment by this initializer, with the graph's helpers, the session and the
     * application scope.
     */
    private val viewModel: HistoryChangeDialogViewModel by viewModels {
        viewModelFactory {
            initializer {
                HistoryChangeDialogViewModel(
                    appContext,
                    appComponent.eldEventActions,
                    appComponent.eventFactory,
                    appComponent.devicePrefs,
                    appComponent.driverDailyUtil,
                    appComponent.accountPropertyUtil,
                    appComponent.equipmentUtil,
                    appComponent.stateBoundariesUtil,
                    appComponent.syncHelper,
                    vbusChangedEvents,
                    userSession,
                    applicationScope
                )
            }
        }
    }

    /**
     * Set in onCreateDialog, moved by pickTime and written out in onSaveInstanceState, so it must
     * be assigned before the state is saved.
     */
    private lateinit var timestamp: DateTime
    private lateinit var timeTv: TextView
    private lateinit var eventTypeSp: Spinner
    private lateinit var reasonSp: Spinner
    private lateinit var odometerEt: EditText
    private lateinit var noteEt: EditText
    private lateinit var pcCb: CheckBox
    private lateinit var ymCb: CheckBox
    private lateinit var errorTv: TextView
    /**
     * Kept so that save can turn the spinner position back into the EditReason at the same index.
     */
    private var reasons: List<EditReason> = emptyList()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val editDate = LocalDate.parse(args.getString(ARG_DATE)!!)
        val changeType = HistoryChangeDialogViewModel.ChangeType.valueOf(args.getString(ARG_CHANGE_TYPE)!!)
        // Runs on every build, including after recreation, with the values read from the
        // arguments.
        viewModel.init(editDate, changeType, this)
        val history: IDriverHistory? = if (changeType == HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT) {
            val historyId = args.getLong(ARG_HISTORY_ID)
            // first throws when no event in the HOS list has the stored id. The event found is
            // also set on the view model, because save reads its drive distance.
            rHosAlg.hosList.first { it.id == historyId }.also { viewModel.history = it }
        } else null

        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_history_change, null)
        timeTv = view.findViewById(R.id.historyChangeTimeTv)
        eventTypeSp = view.findViewById(R.id.historyChangeEventTypeSp)
        reasonSp = view.findViewById(R.id.historyChangeReasonSp)
        odometerEt = view.findViewById(R.id.historyChangeOdometerEt)
        noteEt = view.findViewById(R.id.historyChangeNoteEt)
        pcCb = view.findViewById(R.id.historyChangePcCb)
        ymCb = view.findViewById(R.id.historyChangeYmCb)
        errorTv = view.findViewById(R.id.historyChangeErrorTv)

        val daily = viewModel.daily
        // A new event starts now on the current day, else at noon of the chosen day.
        timestamp = savedInstanceState?.let { DateTime(it.getLong(ARG_TIMESTAMP)) }
            ?: history?.eventTime
            ?: DateTime.now().takeIf { it >= daily.toStartOfDay() && it < daily.toEndOfDay() }
            ?: daily.toStartOfDay().plus(Duration.standardHours(12))
        showTime()
        timeTv.setOnClickListener { pickTime() }

        // The adapter receives the timestamp at creation; later picks through pickTime do not
        // reach it.
        eventTypeSp.adapter = EventTypeArrayAdapter(
            requireContext(), timestamp, android.R.layout.simple_spinner_item, android.R.id.text1, EVENT_TYPES, daily
        )
        // indexOf gives -1 for a type not in EVENT_TYPES, and coerceAtLeast(0) then selects
        // OffDuty.
        eventTypeSp.setSelection(EVENT_TYPES.indexOf(history?.eventType ?: viewModel.getDefaultEventType()).coerceAtLeast(0))

        reasons = viewModel.getEditReasons()
        reasonSp.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, reasons.map { it.reason })
        odometerEt.hint = getString(R.string.history_change_odometer, viewModel.odometerUnit.label)
        history?.let {
            // The event stores kilometres; the field shows the account's unit, and save converts
            // the value back to kilometres.
            odometerEt.setText(AppUtils.convertValueToUnit(it.odometerKm, OdometerUnits.KILOMETERS, viewModel.odometerUnit).toString())
            noteEt.setText(it.note)
        }
        // The boxes start unticked; while the category is current, ticking its box clears it.
        if (viewModel.isPersonalConveyance) pcCb.setText(R.string.history_change_clear_personal_conveyance)
        if (viewModel.isYardMoves) ymCb.setText(R.string.history_change_clear_yard_moves)

        val title = if (history == null) R.string.history_change_title_create else R.string.history_change_title_modify
        val dialog = AlertDialog.Builder(requireActivity())
            .setTitle(title)
            .setView(view)
            .setPositiveButton(R.string.view_log_save, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        // The save button is wired after the dialog shows so a refused entry keeps it open.
        dialog.setOnShowListener {
            // getButton returns the button only once the dialog is shown. The listener set here
            // replaces the builder's, so the dialog closes only when something else dismisses it.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { save() }
        }
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored by the first choice of the timestamp chain in onCreateDialog.
        outState.putLong(ARG_TIMESTAMP, timestamp.millis)
    }

    private fun showTime() {
        timeTv.text = DateTimeUtil.formatHhMm(timestamp)
    }

    private fun pickTime() {
        val start = viewModel.daily.toStartOfDay()
        // Example: 14:35 gives 875 minutes, so the picker opens at hour 14, minute 35. The new
        // time is rebuilt from the start of the day, so it always falls within that day's first 24
        // hours.
        val minutes = Duration(start, timestamp).standardMinutes
        TimePickerDialog(requireActivity(), { _, hour, minute ->
            timestamp = start.plus(Duration.standardHours(hour.toLong())).plus(Duration.standardMinutes(minute.toLong()))
            showTime()
        }, (minutes / 60).toInt(), (minutes % 60).toInt(), true).show()
    }

    /**
     * Refuses an entry while editing is off for the driver, a driving status that the driver may
     * not enter, or a change without a reason when the account lists reasons; otherwise stores it.
     */
    private fun save() {
        val eventType = eventTypeSp.selectedItem as REventType
        // The checks run in order, and only the first that fails is shown.
        val error = when {
            !viewModel.isDriverEditingEnabled -> R.string.history_change_error_editing_disabled
            eventType == Driving && !viewModel.isDrivingEventValid -> R.string.history_change_error_driving_not_allowed
            // The position is negative only when the spinner has no selection.
            reasons.isNotEmpty() && reasonSp.selectedItemPosition < 0 -> R.string.history_change_error_reason_required
            else -> null
        }
        if (error != null) {
            errorTv.setText(error)
            return
        }
        // A blank or unparseable odometer becomes 0.0 before conversion.
        val odometerKm = AppUtils.convertValueToKm(odometerEt.text.toString().toDoubleOrNull() ?: 0.0, viewModel.odometerUnit)
        // A change keeps the event's existing drive distance, and a new event gets 0.0. The empty
        // EditReason is used only when the list holds no reason at that position.
        viewModel.createOrUpdateHistory(
            eventType = eventType,
            driverEdited = true,
            odometerKm = odometerKm,
            driveDistance = if (viewModel.changeType == HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT) viewModel.history.driveDistance else 0.0,
            note = noteEt.text.toString(),
            note2 = emptyList(),
            selectedReason = reasons.getOrNull(reasonSp.selectedItemPosition) ?: EditReason(""),
            ymCheck = ymCb.isChecked,
            pcCheck = pcCb.isChecked,
            timestamp = timestamp,
        )
    }

    /** The day had no event before this one, so the driver is reminded that its log needs certifying. */
    fun triggerLogCertificationReminder() {
        // Uses the application context and the current daily's log date.
        Toast.makeText(
            appContext,
            getString(R.string.history_change_certify_reminder, viewModel.daily.logDate.toString()),
            Toast.LENGTH_LONG
        ).show()
    }

    companion object {
        private const val ARG_DATE = "historyChangeDate"
        private const val ARG_CHANGE_TYPE = "historyChangeType"
        private const val ARG_HISTORY_ID = "historyChangeHistoryId"
        private const val ARG_TIMESTAMP = "historyChangeTimestamp"

        /**
         * This order sets the spinner rows, so index 0, OffDuty, is the fallback selection.
         */
        private val EVENT_TYPES: List<REventType> = listOf(OffDuty, Sleeper, Driving, OnDuty)

        /** A dialog inserting a new event on [editDate]. */
        fun newInstance(editDate: LocalDate): HistoryChangeDialog = HistoryChangeDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_DATE, editDate.toString())
                putString(ARG_CHANGE_TYPE, HistoryChangeDialogViewModel.ChangeType.CREATE_NEW_EVENT.name)
            }
        }

        /** A dialog changing [history], an event of [editDate]. */
        fun newInstance(editDate: LocalDate, history: IDriverHistory): HistoryChangeDialog = HistoryChangeDialog().apply {
            // Only the event's id is stored; the event itself is looked up again in
            // rHosAlg.hosList each time the dialog is built.
            arguments = Bundle().apply {
                putString(ARG_DATE, editDate.toString())
                putString(ARG_CHANGE_TYPE, HistoryChangeDialogViewModel.ChangeType.MODIFY_EXISTING_EVENT.name)
                putLong(ARG_HISTORY_ID, history.id)
            }
        }
    }
}
