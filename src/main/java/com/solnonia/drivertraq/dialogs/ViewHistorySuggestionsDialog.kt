package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.vtlib.R

/**
 * Lists the edits awaiting the driver: change requests to the driver's log and the unidentified
 * driving of the selected vehicle. Picking one closes the dialog so the driver handles that edit;
 * the dismiss listener is told whether a suggestion was picked.
 */
class ViewHistorySuggestionsDialog : VtDialogFragment() {

    private var onDismissListener: ((DialogInterface, Boolean) -> Unit)? = null
    /**
     * Set only by picking a row; the OK button and cancelling leave it false.
     */
    private var selectedSuggestion = false

    companion object {
        fun newInstance(): ViewHistorySuggestionsDialog {
            return ViewHistorySuggestionsDialog()
        }
    }

    fun setOnDismissListener(listener: (DialogInterface, Boolean) -> Unit) {
        onDismissListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val suggestions = PendingEditsUtil.getPendingEditsUpdateList(
            appState, appComponent.driverHistoryDbHelper, userSession, PendingEditsUtil.PendingEditType.BOTH
        )
        // A row shows only the time and the type; which row was picked is not passed on.
        val rows = suggestions.map { "${it.eventTime} ${it.eventType}" }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.integ_history_suggestions_title))
            .setItems(rows) { dialog, _ ->
                selectedSuggestion = true
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    /**
     * Runs however the dialog closes, so the listener sees false unless a row was picked.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(dialog, selectedSuggestion)
    }
}
