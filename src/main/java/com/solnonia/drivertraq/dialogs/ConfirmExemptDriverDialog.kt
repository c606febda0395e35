/*
 * Asks the driver to confirm an exemption and records the answer as the ShortHaulNoLog exception
 * in two places: today's driver daily and the hosExceptions set in user preferences. The same
 * listener handles both buttons. After either one, the daily is saved, the preference set is
 * written back and an incremental preference sync is requested, even when nothing changed.
 * onCreate must run before any click, since it fills the lateinit helpers.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil

/**
 * Dialog to set the exemption status.
 *
 */
class ConfirmExemptDriverDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    private lateinit var driverDailyUtil: DriverDailyUtil
    private lateinit var syncHelper: SyncHelper

    companion object {
        fun newInstance(): ConfirmExemptDriverDialog {
            return ConfirmExemptDriverDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        driverDailyUtil = appComponent.driverDailyUtil
        syncHelper = appComponent.syncHelper
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.ed_confirmation_dialog_title))
        builder.setMessage(getString(R.string.ed_confirmation_dialog_message))
        builder.setPositiveButton(resources.getString(R.string.yes), this)
        builder.setNegativeButton(resources.getString(R.string.no), this)
        return builder.create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The daily is looked up at click time, so it is the day that is current when the button
        // is pressed, not when the dialog opened.
        val driverDaily = userSession.driverDailyCache.getDaily(DateTime.now())
        val driverPref = userPrefs
        // This is a mutable copy; adding an entry that is already present or removing one that is
        // absent leaves it unchanged.
        val localExceptions = driverPref.hosExceptions.toMutableSet()

        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> {
                driverDaily.exceptions = driverDaily.exceptions.minus(RHosException.ShortHaulNoLog)
                localExceptions.remove(RHosException.ShortHaulNoLog)
            }
            DialogInterface.BUTTON_POSITIVE -> {
                // Yes adds the exception only when the country preference is USA; otherwise the
                // unchanged state is still saved and synced.
                if (userPrefs.country == RCountry.USA) {
                    driverDaily.exceptions = driverDaily.exceptions.plus(RHosException.ShortHaulNoLog)
                    localExceptions.add(RHosException.ShortHaulNoLog)
                }
            }
        }

        driverDailyUtil.updateDaily(userSession, driverDaily)
        driverPref.hosExceptions = localExceptions
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        dialog.dismiss()
    }
}
