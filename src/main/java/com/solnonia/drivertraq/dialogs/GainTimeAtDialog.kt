/*
 * Shows when the driver next gains time back, as computed by RGainTimeAt from rHosAlg at the
 * current moment. onCreateDialog inflates the view and picks one of three displays. An on-duty or
 * driving status gets its own message, and a completed reset gets a not-available message.
 * Otherwise the dialog shows which gain applies, when it happens and how much time is gained. The
 * OK button is wired in onStart, where it reports to dialogClosedListener before dismissing.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.hos.util.getLabel
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.DateTimeFormat
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil

open class GainTimeAtDialog : VtDialogFragment() {
    private lateinit var okBtn: Button

    companion object {
        fun newInstance(): GainTimeAtDialog {
            val args = Bundle()

            val fragment = GainTimeAtDialog()
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val gainTimeView = dialogActivityLayoutInflater.inflate(R.layout.dialog_gain_time_at, null)

        val now = DateTime.now()
        // Computed before the status check, so it is calculated even when the on-duty or driving
        // message is shown instead.
        val gainTimeAt = RGainTimeAt.calculate(rHosAlg, now)
        val availEventType = rHosAlg.currentDutyStatusEvent.eventType

        val gainTimeDetailsLL = gainTimeView.findViewById<LinearLayout>(R.id.gainTimeDetailsLL)
        val gainTimeNaMessage = gainTimeView.findViewById<TextView>(R.id.gainTimeNaMessage)
        okBtn = gainTimeView.findViewById<View>(R.id.gainOkBtn) as Button

        // The status test comes first, so an on-duty or driving driver sees that message even if
        // the result is a completed reset.
        if (availEventType == OnDuty || availEventType == Driving) {
            gainTimeDetailsLL.visibility = View.GONE
            gainTimeNaMessage.text =
                resources.getText(R.string.gain_time_message_on_duty_or_driving)
            gainTimeNaMessage.visibility = View.VISIBLE
        } else if (gainTimeAt.which == RGainTimeAt.Which.RESET_COMPLETE) {
            gainTimeDetailsLL.visibility = View.GONE
            gainTimeNaMessage.text = resources.getText(R.string.gain_time_message_na)
            gainTimeNaMessage.visibility = View.VISIBLE
        } else {
            val whichTxt = gainTimeView.findViewById<TextView>(R.id.gainTimeWhichTv)
            val whenTxt = gainTimeView.findViewById<TextView>(R.id.gainTimeWhenTv)
            val howMuchTxt = gainTimeView.findViewById<TextView>(R.id.gainTimeHowMuchTv)

            whichTxt.text = gainTimeAt.which.getLabel(appContext)

            val is24HrFormat = DateFormat.is24HourFormat(appContext)

            val whenMsg: String
            // The branches compare calendar dates only. For example, with now on the 10th, a gain
            // on the 11th uses the tomorrow format with hours and minutes. A gain on the 13th
            // falls through to the full date pattern.
            val nowLocalDate = now.toLocalDate()

            if (gainTimeAt.`when`.toLocalDate() == nowLocalDate) {
                val gainTime = DateTimeUtil.formatHhMm(gainTimeAt.`when`, is24HrFormat)
                val msg = getString(R.string.gain_time_today_at_format)
                whenMsg = String.format(msg, gainTime)
            } else if (gainTimeAt.`when`.toLocalDate() == nowLocalDate.minusDays(1)) {
                val gainTime = DateTimeUtil.formatHhMm(gainTimeAt.`when`, is24HrFormat)
                val msg = getString(R.string.gain_time_yesterday_at_format)
                whenMsg = String.format(msg, gainTime)
            } else if (gainTimeAt.`when`.toLocalDate() == nowLocalDate.plusDays(1)) {
                val gainTime = DateTimeUtil.formatHhMm(gainTimeAt.`when`, is24HrFormat)
                val msg = getString(R.string.gain_time_tomorrow_at_format)
                whenMsg = String.format(msg, gainTime)
            } else {
                // This branch uses a fixed 12-hour pattern with day, month and year and ignores
                // is24HrFormat.
                val fmt = DateTimeFormat.forPattern("dd-MMM-yy hh:mm a")
                whenMsg = fmt.print(gainTimeAt.`when`)
            }

            whenTxt.text = whenMsg
            howMuchTxt.text = DateTimeUtil.format(gainTimeAt.howMuch)
        }

        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setView(gainTimeView)
        return dialogBuilder.create()
    }

    /**
     * onCreateDialog has already run by now, so okBtn is set. The cast holds because that method
     * returns an AlertDialog.
     */
    override fun onStart() {
        super.onStart()

        val d = dialog as AlertDialog
        okBtn.setOnClickListener {
            dialogClosedListener?.onFinish(this)
            d.dismiss()
        }
    }
}
