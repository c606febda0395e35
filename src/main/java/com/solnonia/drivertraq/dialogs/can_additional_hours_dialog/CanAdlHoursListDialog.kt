/*
 * Shows one row per day of the current driving cycle, counting back from today, each row holding
 * the additional hours recorded for that day by duty status. The title and list are built in
 * onCreateView. updateUI fills the list once from the current rHosAlg and again on every emission
 * of the shared flow while the fragment is resumed. Tapping a row opens CanAdlHoursInputDialog for
 * that row's day, and the add button opens it for today.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.util.CanAdlHoursUtil
import com.solnonia.hosrules.util.CanAdlHoursUtil.AdlHours
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogAdditionalHoursInfoBinding
import com.solnonia.vtlib.util.DateTimeUtil
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CanAdlHoursListDialog : VtDialogFragment() {

    private var _binding: DialogAdditionalHoursInfoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window _binding is null and
     * the non-null assertion throws.
     */
    private val binding: DialogAdditionalHoursInfoBinding get() = _binding!!

    /**
     * The same list instance is cleared and refilled on every updateUI, so it always holds exactly
     * cycleDays entries.
     */
    private val canAdlHistoryList = ArrayList<AdlHours>()
    /**
     * Computed once, when the fragment is constructed, from the cargo and cycle preferences. A
     * later change to those preferences is not picked up while this instance exists.
     */
    private val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
    private val cycleDays: Int get() = driveLimits.cycleDays.days

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogAdditionalHoursInfoBinding.inflate(dialogActivityLayoutInflater, container, false)

        val previousTotalHoursFormat = appContext.getString(R.string.hos_recap_previous_total_hours_column)
        // With cycleDays of 7, the column format gets 7 as its argument, and the result is then
        // placed into the dialog title format.
        val previousTotalHours = previousTotalHoursFormat.format(cycleDays)

        binding.additionalHoursInfoTitle.text = getString(R.string.additional_hours_dialog_title).format(previousTotalHours)
        // Fills the list immediately, so it is not empty while waiting for the first flow
        // emission.
        updateUI(rHosAlg)
        // whenResumed holds each update until the fragment is resumed. The collection is cancelled
        // along with lifecycleScope.
        hosAlgUpdateManager.rHosAlgSharedFlow
            .onEach { whenResumed { updateUI(it) } }
            .launchIn(lifecycleScope)

        binding.adlOkBtn.setOnClickListener { dialog?.dismiss() }

        binding.adlHoursAddBtn.setOnClickListener {
            val dialog = CanAdlHoursInputDialog.newInstance(LocalDate.now())
            dialog.show(parentFragmentManager, null)
        }

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun updateUI(algInfo: RHosAlg<IDriverHistory>) {
        canAdlHistoryList.clear()
        val today = LocalDate.now()
        // One entry per day of the cycle, counting back from today
        for (i in 0 until cycleDays) {
            val currDate = today.minusDays(i)
            // A day with no matching history entry gets Duration.ZERO for all four statuses.
            val history = CanAdlHoursUtil.retrieveCanAdlHourHistory(currDate, algInfo.hosList)
            val drivingHours = history?.canAdlHoursDriving ?: Duration.ZERO
            val onDutyHours = history?.canAdlHoursOnDuty ?: Duration.ZERO
            val sleeperHours = history?.canAdlHoursSleeper ?: Duration.ZERO
            val offDutyHours = history?.canAdlHoursOffDuty ?: Duration.ZERO
            // AdlHours takes off-duty before on-duty, which differs from the order of the locals
            // above.
            canAdlHistoryList += AdlHours(currDate, drivingHours, offDutyHours, onDutyHours, sleeperHours)
        }

        // A new adapter is set on every update, wrapping the refilled list.
        binding.additionalHoursLV.adapter = AdditionalHoursHistoryAdapter(requireContext(), canAdlHistoryList)
    }

    private inner class AdditionalHoursHistoryAdapter(context: Context, canAdlHoursList: List<AdlHours>) :
        ArrayAdapter<AdlHours>(context, R.layout.dialog_additional_hours_info_row, canAdlHoursList) {

        private val layoutInflater = LayoutInflater.from(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView ?: layoutInflater.inflate(R.layout.dialog_additional_hours_info_row, parent, false)
            // The Holder is stored in the row tag, so findViewById runs only once per inflated
            // row. Recycled rows reuse the cached holder.
            val holder = (row.tag ?: Holder(row)) as Holder
            row.tag = holder

            // Position always falls within the adapter's list, so the item is expected to be
            // present.
            val addedHours = getItem(position)!!
            val day = addedHours.workShiftLogDate

            holder.dateRow.text = DateTimeUtil.formatDayOfWeekMmDdYy(day, appComponent.devicePrefs.appVtLanguage.locale)
            holder.onDrivingRow.text = DateTimeUtil.format(addedHours.driveTime)
            holder.onDutyRow.text = DateTimeUtil.format(addedHours.onDutyTime)
            holder.offDutyRow.text = DateTimeUtil.format(addedHours.offDutyTime)
            holder.sleeperRow.text = DateTimeUtil.format(addedHours.sleepTime)
            holder.totalHours.text = DateTimeUtil.format(addedHours.dur)

            // The listener is reassigned on every bind, so a recycled row opens the dialog for the
            // day it currently shows.
            row.setOnClickListener {
                CanAdlHoursInputDialog.newInstance(day)
                    .show(parentFragmentManager, CanAdlHoursInputDialog::class.java.simpleName)
            }

            // Applied on every bind because a recycled row may previously have shown a different
            // position.
            ListViewUtil(appContext).applyAlternateRowColors(row, position)

            return row
        }

        private inner class Holder(row: View) {
            val dateRow: TextView = row.findViewById(R.id.dateRow)
            val onDutyRow: TextView = row.findViewById(R.id.addedOnDutyHoursRow)
            val onDrivingRow: TextView = row.findViewById(R.id.addedDrivingHoursRow)
            val offDutyRow: TextView = row.findViewById(R.id.addedOffDutyHoursRow)
            val sleeperRow: TextView = row.findViewById(R.id.addedSleeperHoursRow)
            val totalHours: TextView = row.findViewById(R.id.totalAddedHoursRow)
        }
    }

    companion object {
        fun newInstance(): CanAdlHoursListDialog {
            return CanAdlHoursListDialog()
        }
    }
}
