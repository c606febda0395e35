/*
 * Builds the daily recap for one day: hours worked over the cycle window, hours worked on that
 * day, and hours available tomorrow. Each value is computed by RecapHelper from the HOS algorithm
 * and shown as a formatted duration. The day comes from the arguments as a string. Its cached
 * daily, the operating zone and the drive limits for the user's cargo and cycle decide the
 * measurement end, the window and which rows are visible. Pressing OK dismisses the dialog and
 * reports RESULT_OK to the target fragment, if there is one.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.RecapHelper

/**
 * DailyRecap finds various timings elapsed thresholds through three RecapHelper calls viz.
 * HoursAvailableTomorrow, TotalHoursWithinDays and TotalHoursWithinToday
 * and displays on the app
 *
 */
class DailyRecapDialog : VtDialogFragment() {

    companion object {
        private const val ARG_RECAP_DAY = "ARG_RECAP_DAY"

        fun newInstance(recapDay: LocalDate): DailyRecapDialog {
            val bundle = Bundle()
            val newFrag = DailyRecapDialog()
            bundle.putString(ARG_RECAP_DAY, recapDay.toString())
            newFrag.arguments = bundle
            return newFrag
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val layoutInflater: LayoutInflater = dialogActivityLayoutInflater
        val dialogView = layoutInflater.inflate(R.layout.dialog_drivertraq_recap, null)
        // Fails fast when the fragment was not created through newInstance.
        val arguments: Bundle = arguments ?: throw IllegalArgumentException("Arguments required")
        val okBtn = dialogView.findViewById<MaterialButton>(R.id.dailyRecapOkbtn)

        val recapHeaderStr: String = resources.getString(R.string.recapHeader)
        val recapTotalHoursStr: String = resources.getString(R.string.recapTotalHoursWithin)

        val dayString: String = arguments.getString(ARG_RECAP_DAY)!!
        val day: KotlinxLocalDate = LocalDate(dayString)

        val driverDaily: IDriverDaily = userSession.driverDailyCache.getDaily(day)
        val operatingZone: RCountry = rHosAlg.operatingZone.toRCountry()
        val limitConfig: RDriveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        val driveRules: DrivingRuleUtil = DrivingRuleUtil(driverDaily, operatingZone)

        // cycleDays drives both the window length and the day counts in the header texts below.
        val recapDayCount = limitConfig.cycleDays.days
        val cycleDutyLimitStandardHrs = limitConfig.cycleDutyLimit.standardHours
        // A certified day, or one that is not today, is measured up to one millisecond before
        // toEndOfDay(). The current uncertified day is measured only up to now.
        val endOfDay: DateTime = if (driverDaily.certified || !isCurrentDay(driverDaily))
            driverDaily.toEndOfDay().minusMillis(1) else DateTime.now()

        val hoursAvailableLLTomorrow = dialogView.findViewById<LinearLayout>(R.id.hoursAvailTomorrowLL)
        val hoursAvailableEDTomorrow = dialogView.findViewById<EditText>(R.id.etHoursAvailableTomorrow)
        val hoursWithinEDDays = dialogView.findViewById<EditText>(R.id.etTotalHoursWithin)
        val hoursWithinEDToday = dialogView.findViewById<EditText>(R.id.etOnDutyHoursToday)
        val recapHeaderTV = dialogView.findViewById<TextView>(R.id.tvRecapHeader)
        val recapTotalHoursWithinTV = dialogView.findViewById<TextView>(R.id.tvTotalHoursWithin)
        val consecutiveHoursTV = dialogView.findViewById<TextView>(R.id.consecutiveHoursTV)

        var totalHoursWithinDaysDuration: Duration
        val calculationDateHoursAvailableTomorrow = endOfDay
        if (driveRules.isCanOilFieldServicePermit()) {
            // When isCanOilFieldServicePermit() holds, the total covers a fixed window ending on
            // this day. For example, with 7 cycle days it starts at the start of the day 6 days
            // earlier, which gives 7 calendar days including this one.
            val startOfDay = driverDaily.toStartOfDay().minusDays(recapDayCount - 1)
            totalHoursWithinDaysDuration = RecapHelper.getTotalHoursWorkedByRange(rHosAlg, startOfDay, calculationDateHoursAvailableTomorrow)
        } else {
            // Otherwise RecapHelper decides the span itself, measured up to the same end instant.
            totalHoursWithinDaysDuration = RecapHelper.getTotalHoursWorkedTilThisInstant(rHosAlg, calculationDateHoursAvailableTomorrow)
        }

        val totalHoursAvailableDurationTomorrow = RecapHelper.getTotalHoursAvailableTomorrow(userSession, rHosAlg, calculationDateHoursAvailableTomorrow)

        // Today's total always runs from the start of the recap day to endOfDay, whatever the
        // cycle.
        val calculatedWithInTodayDuration = RecapHelper.getTotalHoursWorkedByRange(rHosAlg, driverDaily.toStartOfDay(),endOfDay)
        hoursAvailableEDTomorrow.setText(DateTimeUtil.format(totalHoursAvailableDurationTomorrow))
        hoursWithinEDDays.setText(DateTimeUtil.format(totalHoursWithinDaysDuration))
        hoursWithinEDToday.setText(DateTimeUtil.format(calculatedWithInTodayDuration))
        recapHeaderTV.text = String.format(recapHeaderStr, cycleDutyLimitStandardHrs, recapDayCount)
        // The label gets one less than the cycle day count, for example 6 for a 7-day cycle.
        recapTotalHoursWithinTV.text = String.format(recapTotalHoursStr, recapDayCount - 1)

        // The Alberta cycle and the oil-field permit hide the header, the tomorrow row and the
        // bottom note; other cycles show all three.
        if (userPrefs.cycle == RCycle.Alberta || driveRules.isCanOilFieldServicePermit()) {
            recapHeaderTV.visibility = View.GONE
            hoursAvailableLLTomorrow.visibility = View.GONE
            consecutiveHoursTV.visibility = View.GONE
        }
        else{
            if(userPrefs.cycle.isCycle1){
                recapHeaderTV.visibility = View.VISIBLE
                hoursAvailableLLTomorrow.visibility = View.VISIBLE
                consecutiveHoursTV.visibility = View.VISIBLE
                // The cycle 1 and cycle 2 notes are filled with the cycle's standard duty-limit
                // hours.
                val canCycle1BottomNote = appContext.getString(R.string.recapBottomNoteCanCycle1)
                consecutiveHoursTV.text = java.lang.String.format(canCycle1BottomNote, cycleDutyLimitStandardHrs)
            } else if (userPrefs.cycle.isCycle2()){
                recapHeaderTV.visibility = View.VISIBLE
                hoursAvailableLLTomorrow.visibility = View.VISIBLE
                consecutiveHoursTV.visibility = View.VISIBLE
                val canCycle2BottomNote = appContext.getString(R.string.recapBottomNoteCanCycle2)
                consecutiveHoursTV.text = java.lang.String.format(canCycle2BottomNote, cycleDutyLimitStandardHrs)
            }
            else{
                recapHeaderTV.visibility = View.VISIBLE
                hoursAvailableLLTomorrow.visibility = View.VISIBLE
                consecutiveHoursTV.visibility = View.VISIBLE
            }
        }

        // Dismisses first, then notifies the target fragment; with no target set, only the
        // dismissal happens.
        okBtn.setOnClickListener {
            dialog?.dismiss()
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.daily_recap_title))
        builder.setView(dialogView)
        return builder.create()
    }
}
