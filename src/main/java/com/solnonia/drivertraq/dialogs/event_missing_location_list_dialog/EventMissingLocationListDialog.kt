/*
 * Reads the histories once per build and inflates one row per history. The row EditTexts are kept
 * in the same order as the histories, so on save the two lists pair up position by position. Every
 * way of closing the dialog (save, cancel, back) ends in onDismiss, which finishes the hosting
 * activity.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.util.label
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.util.DateTimeUtil

/**
 * Lists the duty statuses of the last cycle days that have no location, each with a field for one;
 * saving stores the ones given through [EventMissingLocationViewModel]. Closing it closes the
 * hosting activity.
 */
class EventMissingLocationListDialog : VtDialogFragment() {

    /**
     * Scoped to this fragment; the initializer runs only when no view model exists yet, so a
     * recreated dialog keeps the same one.
     */
    private val viewModel: EventMissingLocationViewModel by viewModels {
        viewModelFactory {
            initializer {
                EventMissingLocationViewModel(appContext, appComponent, appComponent.eldEventActions, userSession, applicationScope)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Runs on every build, before the histories are read, with the cycle-day count stored by
        // newInstance.
        viewModel.setCycleDays(requireArguments().getInt(ARG_CYCLE_DAYS))
        val histories = viewModel.missingLocHistories

        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_event_missing_location_list, null)
        val rowsLL = view.findViewById<LinearLayout>(R.id.missingLocationRowsLL)
        // With no histories only the empty label shows; the rows layout stays empty, and saving
        // then stores nothing.
        view.findViewById<View>(R.id.missingLocationEmptyTv).visibility = if (histories.isEmpty()) View.VISIBLE else View.GONE
        // The map both adds each row and returns that row's EditText, so locationEts[i] belongs to
        // histories[i].
        val locationEts = histories.map { history ->
            val row = dialogActivityLayoutInflater.inflate(R.layout.event_missing_location_row, rowsLL, false)
            row.findViewById<TextView>(R.id.missingLocationEventTv).text = getString(
                R.string.view_log_selected_event,
                DateTimeUtil.formatMmDdYyyyHhMmSsA(history.eventTime, locale = appComponent.devicePrefs.appVtLanguage.locale),
                getString(history.eventType.label)
            )
            rowsLL.addView(row)
            row.findViewById<EditText>(R.id.missingLocationEt)
        }

        return AlertDialog.Builder(requireActivity())
            .setTitle(R.string.missing_location_title)
            .setView(view)
            .setPositiveButton(R.string.view_log_save) { _, _ ->
                // Only the events given a location are stored.
                val updated = histories.zip(locationEts)
                    .filter { (_, et) -> et.text.isNotBlank() }
                    .map { (history, et) -> DriverHistory.Builder(history).location(et.text.toString().trim()).build() }
                // Example: with three events where only the second's field holds "  Exit 12 ", one
                // history is stored, with location "Exit 12". With every field blank, nothing is
                // called.
                if (updated.isNotEmpty()) viewModel.updateHistory(updated)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The safe call finishes nothing when the fragment is no longer attached to an activity.
        activity?.finish()
    }

    companion object {
        private const val ARG_CYCLE_DAYS = "missingLocationCycleDays"

        fun newInstance(cycleDays: Int): EventMissingLocationListDialog = EventMissingLocationListDialog().apply {
            arguments = Bundle().apply { putInt(ARG_CYCLE_DAYS, cycleDays) }
        }
    }
}
