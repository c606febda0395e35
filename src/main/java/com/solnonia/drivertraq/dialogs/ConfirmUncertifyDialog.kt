/*
 * Confirms, then carries out, the uncertification of the driver daily for one date. The date
 * travels through the arguments in its string form and is parsed back in onCreateDialog. An
 * optional extras bundle can replace the confirmation text (key "message") and the follow-up text
 * (key "message_success"). Only the positive button acts: it uncertifies the cached daily and then
 * shows a MessageDialog with the success text.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.util.DriverDailyUtil

/**
 * Confirmation dialog that asks if the user really wants to uncertify a log.
 *
 */
class ConfirmUncertifyDialog : VtDialogFragment() {

    private lateinit var driverDailyUtil: DriverDailyUtil
    /**
     * Set in onCreateDialog and read later by the positive-button lambda.
     */
    private lateinit var date: LocalDate

    companion object {

        fun newInstance(date: LocalDate, extras: Bundle? = null): ConfirmUncertifyDialog {
            val bundle = Bundle()
            val newFrag = ConfirmUncertifyDialog()
            bundle.apply { putString("date", date.toString()) }
            bundle.apply { putBundle("extras", extras) }
            newFrag.arguments = bundle
            return newFrag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        driverDailyUtil = appComponent.driverDailyUtil
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the arguments lack a date, that is, if the fragment was not built with
        // newInstance.
        val strDate = requireArguments().getString("date")!!
        date = LocalDate(strDate)

        // Extras passed as null are stored as null and fall back to an empty Bundle, so both texts
        // then use their defaults.
        val extras = arguments?.getBundle("extras") ?: Bundle()

        val dialogMessage = extras.getString("message") ?:
            getString(R.string.uncertify_log_message_default)
        val successMessage = extras.getString("message_success") ?:
            getString(R.string.uncertify_log_success_message)

        val alert = AlertDialog.Builder(requireActivity())
        alert.setTitle(appContext.getString(R.string.uncertify_daily_log))
        alert.setMessage(dialogMessage)
        alert.setPositiveButton(appContext.getString(R.string.uncertify_now)) { _, _ ->
            val driverDailyCache = userSession.driverDailyCache
            driverDailyUtil.uncertifyDaily(userSession, driverDailyCache.getDaily(date))

            MessageDialog.newInstance(
                successMessage,
                null,
                appContext.getString(R.string.ok),
                null
            ).show(parentFragmentManager, "MessageDialog")
        }

        return alert.create()
    }
}
