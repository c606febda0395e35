/*
 * Shows a dialog where the driver picks how much off-duty time to defer for one log date, from
 * preset durations or a typed value, and saves the choice. The date arrives as a string argument,
 * and the view model turns it into that date's daily. When the daily arrives, the spinner is
 * filled and set to the last recorded deferral. The spinner's item listener, the text-input result
 * handler and the Save handler share two values: the spinner labels, with typed entries placed
 * ahead of the presets, and enteredDeferredTime, which holds Duration.MAX_DURATION whenever a
 * preset is selected. On Save, the time is checked against the allowed maximum before the view
 * model records it.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogOffdutyDeferralBinding
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.TextInputDialog
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class CanOffDutyDeferralDialog : VtDialogFragment() {

    private val durationList = listOf(Duration.ZERO, 30.minutes, 60.minutes, 90.minutes, 120.minutes)
    /**
     * Spinner labels start as the presets, such as "30m"; typed entries are added in front and a
     * "type a value" label is added at the end, so spinner positions only match durationList after
     * subtracting presetOffset().
     */
    private var offDutyDeferTimes: List<String> = durationList.map { "${it.standardMinutes}m" }
    /**
     * MAX_DURATION is the marker for "a preset is selected"; any other value is a typed time taken
     * from the selected label.
     */
    private var enteredDeferredTime: Duration = Duration.MAX_DURATION

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    private val canOffDutyDeferralViewModel: CanOffDutyDeferralViewModel by viewModels { viewModelFactory }

    private var _binding: DialogOffdutyDeferralBinding? = null
    private val binding get() = _binding!!

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so viewModelFactory is set before the view model
        // is first used.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        val requestedLocalDate = requireArguments().getString(ARG_LOG_DATE) ?: ""
        // The date was written with LocalDate.toString in newInstance and is parsed back here.
        canOffDutyDeferralViewModel.setLogDate(LocalDate.parse(requestedLocalDate))
        canOffDutyDeferralViewModel.daily.observe(this, { daily ->
            val lastDeferralEvent = rHosAlg.let { it as RHosAlgCan }.getLastCanOffDutyDeferEvent(daily.logDate)
            val eventDeferredTime = lastDeferralEvent?.canOffDutyTimeDeferred
            // indexOf returns -1 when there is no earlier deferral or its time is not a preset,
            // and maxOf then selects position 0; for example, a 60-minute deferral selects
            // position 2.
            val selectedPosition = durationList.indexOf(eventDeferredTime)
            // Last entry lets the driver type a custom deferral time
            offDutyDeferTimes += getString(R.string.ri_enter_deferral_time)

            // LiveData delivers to the observer only once the fragment is started, which is after
            // onCreateDialog has inflated the binding.
            binding.offDutyDeferralSpinner.adapter = ArrayAdapter(
                requireContext(), android.R.layout.simple_spinner_dropdown_item,
                offDutyDeferTimes
            )
            binding.offDutyDeferralSpinner.setSelection(maxOf(selectedPosition,0))
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogOffdutyDeferralBinding.inflate(dialogActivityLayoutInflater)
        binding.cancelDeferralBtn.setOnClickListener {
            dismiss()
        }
        binding.saveDeferralBtn.setOnClickListener {
            if (binding.offDutyDeferralSpinner.selectedItem == getString(R.string.ri_enter_deferral_time)) {
                // Choosing Save while the "type a value" label is still selected shows the error
                // with the current maximum instead of saving.
                val maxHours =
                    rHosAlg.calcAllowedOffDutyDeferralHours(DateTime.now()).standardMinutes
                val errText = String.format(
                    getString(R.string.ri_error_deferral_time),
                    maxHours
                )
                ErrorDialog.newInstance(errText).show(parentFragmentManager, toString())
                return@setOnClickListener
            }

            val maxDeferTime = rHosAlg.calcAllowedOffDutyDeferralHours(DateTime.now())
            var deferTime: Duration = Duration.ZERO

            // With a preset selected, its position is converted to a durationList index; for
            // example, labels ["45m","0m","30m",...] with "30m" selected give 2 - 1 = 1, which is
            // 30 minutes.
            if (enteredDeferredTime == Duration.MAX_DURATION) {
                // Indexes durationList by spinner position, less the custom entries prepended
                // ahead of the presets.
                if (durationList[binding.offDutyDeferralSpinner.selectedItemPosition - presetOffset()] > maxDeferTime) {
                    val errText =
                        String.format(
                            getString(R.string.ri_error_deferral_time),
                            maxDeferTime.standardMinutes
                        )
                    ErrorDialog.newInstance(errText).show(parentFragmentManager, toString())
                    return@setOnClickListener
                } else {
                    deferTime = durationList[binding.offDutyDeferralSpinner.selectedItemPosition - presetOffset()]
                }
            } else {
                // A typed time was already checked against the maximum in onActivityResult.
                deferTime = enteredDeferredTime
            }


            // A zero deferral means no deferral, and any other time counts as Day1.
            val deferDay = if (deferTime == Duration.ZERO) CanOffDutyDeferDay.None
            else CanOffDutyDeferDay.Day1

            canOffDutyDeferralViewModel.update(deferDay, deferTime)

            dismiss()
        }

        binding.offDutyDeferralSpinner.onItemSelectedListener =
            object : VtOnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ): Unit {
                    // The spinner shows its selected item as child 0, and that child may not exist
                    // yet.
                    if (parent.getChildAt(0) != null) {
                        (parent.getChildAt(0) as TextView).setTextColor(
                            resources.getColor(
                                R.color.White
                            )
                        )
                    }

                    // Custom entries sit ahead of the presets; any other selection uses a preset.
                    enteredDeferredTime = if (position < presetOffset()) {
                        Duration.standardMinutes(offDutyDeferTimes[position].removeSuffix("m").toLong())
                    } else {
                        Duration.MAX_DURATION
                    }

                    // The "type a value" label is always last, so it falls in the preset branch
                    // and leaves the marker set until a value comes back.
                    if (offDutyDeferTimes[position] == getString(R.string.ri_enter_deferral_time)) {
                        launchTextInputDialog(
                            getString(R.string.ri_enter_deferral_time) + " " + getString(R.string.minutes),
                            getString(R.string.ri_enter_deferral_time),
                            Duration.standardMinutes(1).standardMinutes.toString(),
                            0
                        )
                    }
                }
            }

        val alertBuilder = AlertDialog.Builder(requireContext())
        alertBuilder.setView(binding.root)
        return alertBuilder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun launchTextInputDialog(title: String, hint: String, initialValue: String, requestCode: Int) {
        // The result comes back through onActivityResult because this dialog is the target
        // fragment; the request code is not checked there.
        TextInputDialog.newInstance(title, hint, initialValue, InputType.TYPE_CLASS_PHONE, null)
            .apply {
                setTargetFragment(this@CanOffDutyDeferralDialog, requestCode)
            }
            .show(parentFragmentManager, null)
    }

    /**
     * Index of the first preset, which equals the number of typed entries in front of it;
     * lastIndexOf makes sure a typed "0m" entry ahead of the presets is not taken for the preset.
     */
    private fun presetOffset(): Int =
        offDutyDeferTimes.lastIndexOf("${durationList.first().standardMinutes}m")

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode == Activity.RESULT_OK && data != null -> {
                // A missing extra counts as zero minutes.
                val deferralTime = data.getStringExtra(TextInputDialog.EXTRA_TEXT_ENTERED) ?: "0"
                // Non-numeric text, which the phone input type still allows (such as "+" or "#"),
                // returns the spinner to the first preset.
                val deferralMinutes = deferralTime.toLongOrNull() ?: run {
                    binding.offDutyDeferralSpinner.setSelection(presetOffset())
                    return
                }
                val maxDeferTime = rHosAlg.calcAllowedOffDutyDeferralHours(DateTime.now())
                enteredDeferredTime = Duration.standardMinutes(deferralMinutes)
                if (enteredDeferredTime > maxDeferTime) {
                    // An over-limit entry resets the marker and returns to the first preset, so a
                    // later Save uses a preset.
                    enteredDeferredTime = Duration.MAX_DURATION
                    binding.offDutyDeferralSpinner.setSelection(presetOffset())
                    val errText =
                        String.format(
                            getString(R.string.ri_error_deferral_time),
                            maxDeferTime.standardMinutes
                        )
                    ErrorDialog.newInstance(errText).show(parentFragmentManager, toString())
                    return
                } else {
                    // The accepted time is placed in front of the labels, which moves
                    // presetOffset() up by one, and is then selected at position 0.
                    offDutyDeferTimes =
                        mutableListOf("${enteredDeferredTime.standardMinutes}m").apply {
                            addAll(offDutyDeferTimes)
                        }
                    binding.offDutyDeferralSpinner.adapter = ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        offDutyDeferTimes
                    )
                    binding.offDutyDeferralSpinner.setSelection(0)
                }
            }
            else -> binding.offDutyDeferralSpinner.setSelection(0)
        }
    }

    companion object {

        private const val ARG_LOG_DATE = "logDate"

        fun newInstance(logDate: LocalDate) = CanOffDutyDeferralDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_LOG_DATE, logDate.toString())
            }
        }
    }
}
