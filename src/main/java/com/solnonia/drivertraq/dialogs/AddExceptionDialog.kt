package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.sync.service.SyncRequestType

/**
 * Adds HOS exceptions to the daily of the "date" argument (its string form), chosen among the
 * driver's available exceptions the daily does not have yet. The "title" argument, when given,
 * is the dialog's title. On today's daily the exceptions also go to the driver's preferences.
 */
open class AddExceptionDialog : VtDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // The !! makes a missing "date" argument fail here instead of loading some other daily.
        val daily = userSession.driverDailyCache.getDaily(LocalDate.parse(args.getString("date")!!))
        // Only exceptions the daily lacks are offered, so adding one can never duplicate it.
        val choices: List<RHosException> = userPrefs.availableExceptions.filter { it !in daily.exceptions }
        // Holds the ticks by index into choices; the multi-choice listener keeps it in step.
        val checked = BooleanArray(choices.size)
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setMultiChoiceItems(choices.map { it.toString() }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                val added = choices.filterIndexed { i, _ -> checked[i] }.toSet()
                // Pressing OK with nothing ticked changes nothing and syncs nothing.
                if (added.isNotEmpty()) {
                    daily.exceptions = daily.exceptions + added
                    appComponent.driverDailyUtil.updateDaily(userSession, daily)
                    // Only today's daily feeds the preferences, and only then is a preference sync
                    // requested.
                    if (daily.isCurrentDay) {
                        userPrefs.hosExceptions = userPrefs.hosExceptions + added
                        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                    }
                }
                dialog.dismiss()
            }
            .create()
    }
}
