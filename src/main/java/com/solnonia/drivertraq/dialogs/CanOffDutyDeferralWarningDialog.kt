/*
 * Shows a warning with two off-duty amounts, yesterday's off duty and today's remaining off duty,
 * each formatted as a duration with an optional seconds part. newInstance packs both durations
 * into the fragment arguments as milliseconds. onCreateDialog reads them back, formats them using
 * the user's seconds preference, fills the two message views of a bound layout and wraps that
 * layout in an AlertDialog. Its only action, the OK button, dismisses it. The binding lives from
 * onCreateDialog until onDestroyView clears it.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogOffdutyDeferralWarningMessageBinding
import com.solnonia.vtlib.util.DateTimeUtil

/**
 * Canadian off duty deferral warning dialog.
 *
 */
class CanOffDutyDeferralWarningDialog : VtDialogFragment() {

    private var _binding: DialogOffdutyDeferralWarningMessageBinding? = null
    /**
     * Non-null view of _binding; it throws if used before onCreateDialog or after onDestroyView.
     */
    private val binding get() = _binding!!

    companion object {

        /**
         * Creates a new `CanOffDutyDeferralWarningDialog` instance.
         * @param offDutyLimits The off duty limit amounts. first: Yesterday's off
         * duty; second: Today's remaining off duty.
         */
        fun newInstance(offDutyLimits: Pair<Duration, Duration>): CanOffDutyDeferralWarningDialog {
            val newFrag = CanOffDutyDeferralWarningDialog()
            val bundle = Bundle()
            // Both values are stored as plain milliseconds, so they survive fragment recreation
            // through the arguments Bundle.
            bundle.apply { putLong(ARG_YEST_TIME, offDutyLimits.first.millis) }
            bundle.apply { putLong(ARG_REMAIN_TIME, offDutyLimits.second.millis) }
            newFrag.arguments = bundle
            return newFrag
        }

        private val ARG_YEST_TIME = "ARG_YEST_TIME"
        private val ARG_REMAIN_TIME = "ARG_REMAIN_TIME"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogOffdutyDeferralWarningMessageBinding.inflate(dialogActivityLayoutInflater)
        binding.okBtn.setOnClickListener { dismiss() }

        val settings = requireArguments()
        // getLong yields 0 for a missing key, so a fragment created without newInstance shows zero
        // durations.
        val yesterdayTimeInMillis = settings.getLong(ARG_YEST_TIME)
        val remainingTimeInMillis = settings.getLong(ARG_REMAIN_TIME)

        val yesterdayTime = Duration(yesterdayTimeInMillis)
        val remainingTime = Duration(remainingTimeInMillis)

        val showSeconds = userPrefs.isDisplayTimeWithSeconds

        val yesterdayFmt = DateTimeUtil.formatHhMmSsWithSuffix(yesterdayTime, showSeconds)
        val remFmt =  DateTimeUtil.formatHhMmSsWithSuffix(remainingTime, showSeconds)

        val hrsYesterdayMessage = appContext.getString(R.string.off_duty_deferral_hours_yesterday_message)
        // String.format puts the formatted duration into the resource text using the default
        // locale.
        val hrsYesterdayMessageFmt = String.format(hrsYesterdayMessage, yesterdayFmt)

        val hrsTodayMessage = appContext.getString(R.string.off_duty_deferral_hours_today_message)
        val hrsTodayMessageFmt = String.format(hrsTodayMessage, remFmt)

        val builder = AlertDialog.Builder(requireContext())
        binding.canOffDutyDeferralMessageYesterday.text = hrsYesterdayMessageFmt
        binding.canOffDutyDeferralMessageToday.text = hrsTodayMessageFmt
        builder.setView(binding.root)
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
