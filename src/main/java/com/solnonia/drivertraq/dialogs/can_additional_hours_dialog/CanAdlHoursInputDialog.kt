/*
 * Collects a driver's additional-hours entry for one log date: the work shift start and end, plus
 * driving, on-duty, off-duty and sleeper durations under one of two options. On creation it reads
 * the date from the arguments and looks up any stored entry for that date through CanAdlHoursUtil.
 * It fills the mutable fields from that entry, or from defaults, with off-duty taken as the rest
 * of the shift. Each input opens a time picker that writes one field and then calls updateUI,
 * which redraws every input from the fields. Save asks the presenter to validate the values, shows
 * a confirmation, and asks the presenter to publish the event only when the driver confirms.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.util.CanAdlHoursUtil
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogAdditionalHoursBinding
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.extensions.TAG
import javax.inject.Inject

/**
 * Shift times come back through onTimeSet from TimePickerDialogFragment by request code, while
 * durations come back from inline TimePickerDialog callbacks.
 */
class CanAdlHoursInputDialog : VtDialogFragment(), AdditionalHoursContract.View,
    TimePickerDialogFragment.OnTimeSetDialogListener {

    /**
     * Set once in onCreateDialog; onTimeSet takes the year, month and day for both shift DateTimes
     * from this date.
     */
    private lateinit var logDate: LocalDate

    /**
     * These lateinit fields are only assigned in onCreateDialog, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var drivingDuration: Duration
    lateinit var onDutyDuration: Duration
    lateinit var offDutyDuration: Duration
    lateinit var sleeperDuration: Duration
    lateinit var workShiftStart: DateTime
    lateinit var workShiftEnd: DateTime
    /**
     * Stays null when no stored entry exists for logDate; it is passed unchanged to
     * publishAdlHoursEvent.
     */
    var currentCanAdlHours: IDriverHistory? = null

    @Inject
    internal lateinit var additionalHoursPresenter: AdditionalHoursContract.Presenter

    /**
     * Changed from outside only through onCreateDialog and the radio group listener; updateUI
     * reads it to pick which inputs are enabled.
     */
    var isOptionOne = true
        private set

    private var _binding: DialogAdditionalHoursBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroyView; the !! throws outside that window.
     */
    private val binding
        get() = _binding!!

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.additionalHoursDialogComponent().apply {
            fragment(this@CanAdlHoursInputDialog)
            build().inject(this@CanAdlHoursInputDialog)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogAdditionalHoursBinding.inflate(dialogActivityLayoutInflater)

        // The date travels as the LocalDate toString produced by newInstance and is parsed back
        // here; a missing argument aborts creation with an exception.
        logDate = arguments?.getString(ARG_ADD_HOURS_DATE)?.let { LocalDate.parse(it) }
            ?: throw RuntimeException("$TAG Date must be provided")

        val histories = rHosAlg.hosList
        val retrieveCanAdlHourHistory = CanAdlHoursUtil.retrieveCanAdlHourHistory(logDate, histories)
        currentCanAdlHours = retrieveCanAdlHourHistory as IDriverHistory?


        workShiftStart =
            retrieveCanAdlHourHistory?.canAdlHoursWorkShiftStart ?: logDate.toDateTimeAtStartOfDay()
                .plus(7.hours)
        // With no stored entry the shift defaults to 07:00 through 17:00 on logDate, the start
        // having been set just above the same way.
        workShiftEnd =
            retrieveCanAdlHourHistory?.canAdlHoursWorkShiftEnd ?: logDate.toDateTimeAtStartOfDay()
                .plus(17.hours)

        drivingDuration = retrieveCanAdlHourHistory?.canAdlHoursDriving ?: Duration.ZERO
        onDutyDuration = retrieveCanAdlHourHistory?.canAdlHoursOnDuty ?: Duration.ZERO
        sleeperDuration = retrieveCanAdlHourHistory?.canAdlHoursSleeper ?: Duration.ZERO

        val workShiftDuration = workShiftHours()

        // Off-duty is the rest of the shift, e.g. a 10h shift with 4h driving, 2h on-duty and 0
        // sleeper gives 4h. It is computed only here; later shift or duration edits do not
        // recompute it.
        offDutyDuration = workShiftDuration
            .minus(drivingDuration)
            .minus(onDutyDuration)
            .minus(sleeperDuration)

        // With no stored entry, null?.eventType is null, which is not CanAdlHoursOption1, so a new
        // entry starts as option two.
        isOptionOne = retrieveCanAdlHourHistory?.eventType is CanAdlHoursOption1

        // The change listener is attached further down, so this check does not trigger it; the
        // updateUI call at the end applies the option to the views.
        if (!isOptionOne) {
            binding.addHourOptionsGroup.check(R.id.option2Btn)
        }

        // The picker always opens at 0:00 in 24-hour mode, not at the current value, and the
        // picked time becomes a duration, e.g. 2 and 30 give 2h 30m.
        binding.onDutyET.setOnClickListener {
            TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hours, minutes ->
                    onDutyDuration = Duration.standardHours(hours.toLong()).plus(Duration.standardMinutes(minutes.toLong()))
                    updateUI()
                },
                0,
                0,
                true
            ).also { timePickerDialog ->
                timePickerDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                timePickerDialog.show()
            }
        }

        binding.onDrivingET.setOnClickListener {
            TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hours, minutes ->
                    drivingDuration = Duration.standardHours(hours.toLong()).plus(Duration.standardMinutes(minutes.toLong()))
                    updateUI()
                },
                0,
                0,
                true
            ).also { timePickerDialog ->
                timePickerDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                timePickerDialog.show()
            }
        }

        // Picking an off-duty time replaces the value derived from the shift length; nothing links
        // it to the other durations afterwards.
        binding.offDutyET.setOnClickListener {
            TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hours, minutes ->
                    offDutyDuration = Duration.standardHours(hours.toLong()).plus(Duration.standardMinutes(minutes.toLong()))
                    updateUI()
                },
                0,
                0,
                true
            ).also { timePickerDialog ->
                timePickerDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                timePickerDialog.show()
            }
        }

        binding.sleeperET.setOnClickListener {
            TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hours, minutes ->
                    sleeperDuration = Duration.standardHours(hours.toLong()).plus(Duration.standardMinutes(minutes.toLong()))
                    updateUI()
                },
                0,
                0,
                true
            ).also { timePickerDialog ->
                timePickerDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                timePickerDialog.show()
            }
        }

        // Switching to option two makes updateUI zero driving and sleeper; switching back does not
        // restore the earlier values.
        binding.addHourOptionsGroup.setOnCheckedChangeListener { _, checkedId ->
            isOptionOne = R.id.option1Btn == checkedId
            updateUI()
        }

        // Request code 0 sends the result to the start branch of onTimeSet; the picker opens at
        // the current start time in the device's 12- or 24-hour format.
        binding.workShifStartET.setOnClickListener {
            val header = this.getString(R.string.additional_hours_dialog_start_header)
            TimePickerDialogFragment.newInstance(
                header,
                workShiftStart.hourOfDay,
                workShiftStart.minuteOfHour,
                DateFormat.is24HourFormat(appContext)
            ).apply {
                setTargetFragment(this@CanAdlHoursInputDialog, 0)
                show(parentFragmentManager, "")
            }
        }

        // Request code 1 sends the result to the end branch of onTimeSet.
        binding.workShiftEndET.setOnClickListener {
            val header = getString(R.string.additional_hours_dialog_end_header)
            TimePickerDialogFragment.newInstance(
                header,
                workShiftEnd.hourOfDay,
                workShiftEnd.minuteOfHour,
                DateFormat.is24HourFormat(appContext)
            ).apply {
                setTargetFragment(this@CanAdlHoursInputDialog, 1)
                show(parentFragmentManager, "")
            }
        }

        binding.adlHoursCancelBtn.setOnClickListener { dismiss() }

        // Validation uses the field values at click time; on failure only an error dialog is shown
        // and this dialog stays open.
        binding.adlHoursSaveBtn.setOnClickListener {
            val isValidAdlHours = additionalHoursPresenter.isValidAdlHours(
                workShiftStart,
                workShiftEnd,
                drivingDuration,
                offDutyDuration,
                onDutyDuration,
                sleeperDuration,
                isOptionOne
            )

            if (!isValidAdlHours) showInputErrorDialog()
            else {
                // Option two's message leaves out driving and sleeper, which updateUI forces to
                // zero for that option.
                val msg = if (isOptionOne) getString(R.string.confirmation_additional_hours_opt1_msg).format(
                    DateTimeUtil.format(drivingDuration),
                    DateTimeUtil.format(offDutyDuration),
                    DateTimeUtil.format(onDutyDuration),
                    DateTimeUtil.format(sleeperDuration)
                )
                else getString(R.string.confirmation_additional_hours_opt2_msg).format(
                    DateTimeUtil.format(offDutyDuration),
                    DateTimeUtil.format(onDutyDuration)
                )
                val title = getString(R.string.dl_additional_hours)

                ConfirmationDialog.newInstance(
                    title,
                    msg,
                    getString(R.string.yes)
                ).apply {
                    setConfirmationDialogListener(object :
                        ConfirmationDialog.ConfirmationDialogListener {
                        // The presenter receives the values as they stand when Yes is tapped,
                        // together with the stored entry or null.
                        override fun onPositiveClick(dialog: DialogFragment) {
                            super.onPositiveClick(dialog)
                            additionalHoursPresenter.publishAdlHoursEvent(currentCanAdlHours,
                                workShiftStart,
                                workShiftEnd,
                                drivingDuration,
                                offDutyDuration,
                                onDutyDuration,
                                sleeperDuration,
                                isOptionOne
                            )
                        }
                    })
                }.show(parentFragmentManager, TAG)
            }
        }

        updateUI()

        // No builder buttons are set; Save and Cancel are views inside the inflated layout.
        return AlertDialog.Builder(requireContext()).apply {
            setView(binding.root)
        }.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding reference after the view is destroyed, so the binding getter throws
        // past this point.
        _binding = null
    }

    // Request code 0 sets the work shift start, 1 sets the work shift end
    override fun onTimeSet(requestCode: Int, view: TimePicker?, hourOfDay: Int, minute: Int) {
        // Any other request code changes nothing, but the UI is still redrawn.
        when (requestCode) {
            0 -> {
                workShiftStart = DateTime(
                    logDate.year,
                    logDate.monthOfYear,
                    logDate.dayOfMonth,
                    hourOfDay,
                    minute,
                    0,
                    0
                )
                // Keeps end at or after start: picking a start of 18:00 while the end is 17:00
                // moves the end to 18:00, a zero-length shift. Both times lie on logDate, so a
                // shift cannot cross midnight here.
                workShiftEnd = maxOf(workShiftStart, workShiftEnd)
            }
            1 -> {
                workShiftEnd = DateTime(
                    logDate.year,
                    logDate.monthOfYear,
                    logDate.dayOfMonth,
                    hourOfDay,
                    minute,
                    0,
                    0
                )
                // The mirror rule: picking an end of 06:00 while the start is 07:00 moves the
                // start back to 06:00.
                workShiftStart = minOf(workShiftStart, workShiftEnd)
            }
        }
        updateUI()
    }

    private fun workShiftHours(): Duration {
        // Elapsed time from start to end, e.g. 07:00 to 17:00 gives 10h; it is only used to derive
        // off-duty at creation.
        return Duration(workShiftStart, workShiftEnd)
    }

    private fun updateUI() {
        if (isOptionOne) {
            binding.drivingLL.alpha = 1f
            binding.sleeperLL.alpha = 1f
            binding.onDrivingET.isEnabled = true
            binding.sleeperET.isEnabled = true
            binding.optionDesciption.text =
                getString(R.string.additional_hours_dialog_option_one_desc)
        } else {
            // Option two permanently zeroes these fields on every redraw, so the values sent to
            // the presenter match the disabled inputs.
            drivingDuration = Duration.ZERO
            sleeperDuration = Duration.ZERO

            binding.drivingLL.alpha = 0.5f
            binding.sleeperLL.alpha = 0.5f
            binding.onDrivingET.isEnabled = false
            binding.sleeperET.isEnabled = false
            binding.optionDesciption.text =
                getString(R.string.additional_hours_dialog_option_two_desc)
        }

        // The date in the title is formatted with the locale of the app's chosen language, not
        // necessarily the device locale.
        binding.additionalHoursTitle.text = String.format(
            getString(R.string.additional_hours_dialog_title),
            DateTimeUtil.formatDayOfWeekMmDdYy(
                logDate,
                appComponent.devicePrefs.appVtLanguage.locale
            )
        )

        // Read on every redraw, so a change to the device clock format shows up at the next
        // update.
        val is24HourFormat = DateFormat.is24HourFormat(appContext)
        binding.workShifStartET.setText(DateTimeUtil.formatHhMm(workShiftStart, is24HourFormat))
        binding.workShiftEndET.setText(DateTimeUtil.formatHhMm(workShiftEnd, is24HourFormat))
        binding.onDutyET.setText(DateTimeUtil.format(onDutyDuration))
        binding.onDrivingET.setText(DateTimeUtil.format(drivingDuration))
        binding.offDutyET.setText(DateTimeUtil.format(offDutyDuration))
        binding.sleeperET.setText(DateTimeUtil.format(sleeperDuration))
    }

    fun showInputErrorDialog() {
        // Shown on the parent fragment manager, so it appears over this dialog without closing it.
        ErrorDialog.newInstance(appContext.getString(R.string.additional_hours_dialog_error_input))
            .show(parentFragmentManager, null)
    }

    companion object {
        private const val ARG_ADD_HOURS_DATE = "ARG_ADD_HOURS_DATE"

        /**
         * The date is stored as a string argument so it survives fragment recreation and is parsed
         * back in onCreateDialog.
         */
        fun newInstance(logDate: LocalDate): CanAdlHoursInputDialog {
            val args = Bundle()
            val dialog = CanAdlHoursInputDialog()
            args.putString(ARG_ADD_HOURS_DATE, logDate.toString())
            dialog.arguments = args
            return dialog
        }
    }

    override fun dismissDialog() {
        // Does nothing when the fragment has no dialog yet or anymore.
        dialog?.dismiss()
    }
}
