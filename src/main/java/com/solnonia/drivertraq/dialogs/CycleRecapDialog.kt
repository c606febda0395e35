/*
 * Shows a day-by-day recap of hours of service across the driver's cycle in a dialog. When the
 * view is created it loads today's daily record and builds the rule helper, then starts
 * generateCycleRecap. On a computation thread that method builds one HosRecapViewModel per
 * calendar day, from two cycle windows back through tomorrow, and on the main thread it hands the
 * list to addPreviousDayRecapView. That method inflates a row per day and fills the columns
 * through the updateViewFor helpers. The helpers read neighbouring entries by index and share the
 * field hoursWorkedLastCycleDaysOrReset, so rows must be handled in ascending index order.
 */
package com.solnonia.drivertraq.dialogs

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.minOf
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Days
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.util.CanAdlHoursUtil
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DialogHosRecapBinding
import com.solnonia.vtlib.databinding.HosRecapRowItemBinding
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.RecapHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class CycleRecapDialog : VtDialogFragment() {
    private var _binding: DialogHosRecapBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is only
     * non-null between them.
     */
    private val binding: DialogHosRecapBinding get() = _binding!!

    /**
     * Kept so that onDestroy can cancel the recap computation if it is still running.
     */
    private var generateRecapSubscription: Disposable? = null

    /**
     * Set in onViewCreated; every day boundary in generateCycleRecap is derived from its start of
     * day.
     */
    private lateinit var daily: IDriverDaily
    /**
     * Its isCycleResetRequired result decides whether the gain, available-time and reset-banner
     * views show values.
     */
    private lateinit var drivingRuleUtil: DrivingRuleUtil

    // used to add last days hours worked
    private var hoursWorkedLastCycleDaysOrReset: Duration = Duration.ZERO

    companion object {
        fun newInstance(): CycleRecapDialog = CycleRecapDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogHosRecapBinding.inflate(dialogActivityLayoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        daily = userSession.driverDailyCache.getDaily(DateTime.now())

        drivingRuleUtil = DrivingRuleUtil(daily, rHosAlg.operatingZone.toRCountry())

        // The additional-hours header is shown only for Canada; each row's matching column is
        // toggled separately in addPreviousDayRecapView.
        binding.additionalHoursRecap.visibility = if (userPrefs.country == RCountry.Canada) ViewGroup.VISIBLE else ViewGroup.GONE

        // The header uses the full cycle day count (e.g. 14), while the rows use one less as
        // cycleLimit (e.g. 13).
        val rDriveLimit = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays.days
        val string = appContext.getString(R.string.hos_recap_previous_total_hours_column)
        val hoursDayTitle = String.format(string, rDriveLimit)
        binding.lastDaysColumn.text = String.format(hoursDayTitle, rDriveLimit)

        binding.recapCycleOkBtn.setOnClickListener {
            // The listener is notified before dismiss, while the fragment is still attached.
            dialogClosedListener?.onFinish(this)
            dismiss()
        }
        generateCycleRecap()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a recap that has not yet delivered its list.
        generateRecapSubscription?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding; any later access through binding throws.
        _binding = null
    }

    private fun generateCycleRecap() {
        generateRecapSubscription = Observable.fromCallable {
            val now = DateTime.now()
            val resultMutableList: MutableList<HosRecapViewModel> = mutableListOf()
            // With a 14-day cycle, cycleLimit is 13, so last14days is today minus 13, and today
            // plus the 13 days before it make 14 days.
            val cycleLimit = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays.days - 1
            val last14days = daily.toStartOfDay().minusDays(cycleLimit)
            val today = daily.toStartOfDay()
            var rollingTotal: Duration = Duration.ZERO

            // Setup the days
            val startDay = daily.toStartOfDay().minusDays(cycleLimit * 2)
            val endDay = daily.toStartOfDay().plusDays(2) // Exclusive end, so tomorrow is the last day

            // Example with cycleLimit 13: startDay is today minus 26 and endDay is today plus 2,
            // giving 28 days. Indexes 0 to 27 follow, where 26 is today and 27 is tomorrow.
            val days = Days.daysBetween(startDay, endDay).days
            if (days > 0) {
                var cycleResetTimestamp: DateTime?
                var isCycleResetOccurred = false
                for (i in 0 until days) {
                    var startOfDay = startDay.plusDays(i)
                    val endOfDay = startOfDay.plusDays(1)

                    // Check whether a cycle reset happened during this day
                    cycleResetTimestamp = RecapHelper.checkForCycleReset(rHosAlg, startOfDay, endOfDay)
                    // To calculate hours worked after cycle reset occur
                    if (cycleResetTimestamp != null && cycleResetTimestamp >= last14days &&
                        cycleResetTimestamp.toLocalDate() < LocalDate.now()) {
                        // Applies only to a reset at or after the window start and dated before
                        // today. Moving startOfDay to the reset moment means hours and
                        // availability for this row are counted from the reset onward, and the
                        // row's date comes from the timestamp.
                        rollingTotal = Duration.ZERO
                        startOfDay = cycleResetTimestamp
                        isCycleResetOccurred = true
                    }

                    // Queried from startOfDay, which may be the reset moment rather than midnight.
                    val hoursAvailableTomorrow = RecapHelper.getTotalHoursAvailableTomorrow(userSession, rHosAlg, startOfDay)
                    // Clamping both ends to now gives the full range for past days and midnight to
                    // now for today. For tomorrow it collapses to now..now, so no hours are
                    // counted.
                    val totalHoursWorked = RecapHelper.getTotalHoursWorkedByRange(rHosAlg, minOf(startOfDay, now), minOf(endOfDay, now))

                    // keep cumulative totals from where we left off
                    if (startOfDay >= last14days && startOfDay < today) {
                        // Only days in the window before today are summed; today's hours are added
                        // later in updateViewForCurrentDay, and only when a reset occurred.
                        rollingTotal += totalHoursWorked
                    }

                    val hosViewModel = HosRecapViewModel(startOfDay.toLocalDate(), hoursAvailableTomorrow,
                        totalHoursWorked, rollingTotal, isCycleResetOccurred, cycleLimit)
                    // Stored for any reset found, including resets outside the window or on today,
                    // so the reset banner and the column resets react to every detected reset, not
                    // just qualifying ones.
                    hosViewModel.cycleResetTimestamp = cycleResetTimestamp

                    // Each position equals the day offset from startDay; the helpers rely on index
                    // minus cycleLimit being exactly cycleLimit days earlier.
                    resultMutableList.add(i, hosViewModel)
                }
            }
            // Emitted once; the list stays empty when days is not positive.
            resultMutableList
        }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { viewModelList ->
                    addPreviousDayRecapView(binding.previousDaysRecapContainerLL, viewModelList)
                },
                { error ->
                    crashlytics.recordException(error)
                    // On failure the error is recorded and logged, and the container keeps
                    // whatever rows it already had.
                    Log.e("RecapDialog", "Unknown Error Occurred", error)
                }
            )
    }

    /**
     * Returns the whole hours of the reset limit for the current cargo and cycle preferences, for
     * the reset banner text.
     */
    private fun getCycleResetLimitFromRDriveLimits(rHosAlg: RHosAlg<IDriverHistory>,
                                                   daily: IDriverDaily): Long {
        val rDriveLimit = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        return rDriveLimit.getCycleResetLimit(rHosAlg).standardHours
    }

    @SuppressLint("ResourceAsColor")
    private fun addPreviousDayRecapView(recapContainerLL: LinearLayout, hosRecapViewModelList: List<HosRecapViewModel>) {
        // Clears rows from any earlier rendering before rebuilding.
        recapContainerLL.removeAllViews()
        for ((index, hosRecapViewModel) in hosRecapViewModelList.withIndex()) {
            // A row is inflated for every index, even ones never added, because processing the
            // early rows still feeds the running total used by the later visible rows.
            val recapRowItemBinding = HosRecapRowItemBinding.inflate(dialogActivityLayoutInflater, recapContainerLL, false)

            // Only rows from the cycle limit index onward are added to the container
            if (index >= hosRecapViewModelList[index].cycleLimit) {
                // With cycleLimit 13 and 28 entries, indexes 13 to 27 are added: 15 rows, from
                // today minus 13 through tomorrow.
                recapContainerLL.addView(recapRowItemBinding.root)
            }

            // Set color for odd rows and text for past day recap
            if (index % 2 == 1) {
                // Odd indexes get the light shading; black text is applied only to today and past
                // days.
                recapRowItemBinding.root.setBackgroundColor(AppUtils.getAttrColor(requireActivity(), R.attr.colorLight))
                if (hosRecapViewModel.date <= LocalDate.now()) {
                    val color = ContextCompat.getColor(appContext, R.color.Black)
                    recapRowItemBinding.apply {
                        tvRecapDay.setTextColor(color)
                        tvRecapLastDays.setTextColor(color)
                        tvRecapHoursWorked.setTextColor(color)
                        tvRecapAddlHoursWorked.setTextColor(color)
                        tvRecapAvailableTime.setTextColor(color)
                        tvRecapGainTime.setTextColor(color)
                    }
                }
            }

            // show/hide additional hours recap depending on country
            recapRowItemBinding.tvRecapAddlHoursWorked.visibility = if (isCanada(userPrefs.country)) View.VISIBLE else View.GONE

            // Show bar below current day
            if (hosRecapViewModel.date == LocalDate.now()) {
                updateViewForCurrentDay(recapRowItemBinding, hosRecapViewModel)
            }

            // Show cycle reset layout and update cycle reset limit in cal-day
            if (hosRecapViewModel.cycleResetTimestamp != null) {
                // Rows whose entry holds any reset timestamp get the banner.
                updateViewForCycleReset(recapRowItemBinding, hosRecapViewModel)

                // Restart the running total at the cycle reset
                hoursWorkedLastCycleDaysOrReset = Duration.ZERO
            }

            // Read from the entry and used below for the available-time column.
            val tomorrowHours = hosRecapViewModel.totalHoursAvailableTomorrow
            val hoursWorkedToday = hosRecapViewModel.totalHoursWorked

            // Keep track of last cycle days worked hours or hours worked after cycle reset
            hoursWorkedLastCycleDaysOrReset = hoursWorkedLastCycleDaysOrReset.plus(hoursWorkedToday)

            // Populate Canadian additional hours worked for a given day if the user is working in canada
            if (isCanada(userPrefs.country)) {
                val hosList = rHosAlg.hosList
                val retrieveCanAdlHoursHistory = CanAdlHoursUtil.retrieveCanAdlHourHistory(hosRecapViewModel.date, hosList)
                // When no history exists for the date, both ends are now, so the column shows a
                // zero duration.
                val fromDateTime = retrieveCanAdlHoursHistory?.canAdlHoursWorkShiftStart ?: DateTime.now()
                val toDateTime = retrieveCanAdlHoursHistory?.canAdlHoursWorkShiftEnd ?: DateTime.now()
                val shiftDuration = Duration(fromDateTime, toDateTime)
                recapRowItemBinding.tvRecapAddlHoursWorked.text = DateTimeUtil.format(shiftDuration)
            }

            recapRowItemBinding.tvRecapDay.text = DateTimeUtil.formatDayOfWeekDd(
                hosRecapViewModel.date,
                appComponent.devicePrefs.appVtLanguage.locale
            )
            recapRowItemBinding.tvRecapHoursWorked.text = DateTimeUtil.format(hoursWorkedToday)

            // Must run after the current day's hours are added above, since it removes the
            // outgoing day from a sum that already includes this row.
            updateViewForLastCycleDays(recapRowItemBinding, index, hosRecapViewModelList)

            // tomorrow hours
            recapRowItemBinding.tvRecapAvailableTime.text =
                if (drivingRuleUtil.isCycleResetRequired() || userSession.hosAlgUpdateManager.rHosAlg.cycle == RCycle.BritishColumbia) {
                    DateTimeUtil.format(tomorrowHours)
                } else {
                    getString(R.string.information_not_available)
                }

            // Update cycle gain hours
            updateViewForGainedTime(recapRowItemBinding, index, hosRecapViewModelList)

            // Make Gains Hours, Tomorrow hours and last days column invisible for rows before the cycle limit index
            if (index < hosRecapViewModelList[index].cycleLimit) {
                // Keeps the row layout aligned while blanking columns that need a full window of
                // earlier rows.
                recapRowItemBinding.apply {
                    tvRecapGainTime.visibility = View.INVISIBLE
                    tvRecapAvailableTime.visibility = View.INVISIBLE
                    tvRecapLastDays.visibility = View.INVISIBLE
                }
            }

            // if date for row is after today, gray it out
            if (hosRecapViewModel.date > LocalDate.now()) {
                // Runs last, so for future days the grey background replaces the odd-row shading
                // set earlier.
                recapRowItemBinding.root.setBackgroundResource(R.color.grey400)
            }
        }
    }

    /**
     * Holds one day's figures; hoursWorkedPrevDays is the window's rolling total before this row's
     * date, or since the latest qualifying reset.
     */
    private inner class HosRecapViewModel constructor(
        val date: LocalDate,
        val totalHoursAvailableTomorrow: Duration,
        val totalHoursWorked: Duration,
        val hoursWorkedPrevDays: Duration,
        val isCycleResetOccurred: Boolean,
        val cycleLimit: Int
    ) {
        /**
         * Assigned after construction by generateCycleRecap, and non-null for any reset detected
         * on that day.
         */
        var cycleResetTimestamp: DateTime? = null
    }

    private fun updateViewForCurrentDay(
        recapRowItemBinding: HosRecapRowItemBinding,
        hosRecapViewModel: HosRecapViewModel
    ) {
        recapRowItemBinding.apply {
            currentDayBarView.visibility = View.VISIBLE
            llTotalHoursWorkPreviousDays.visibility = View.VISIBLE
        }

        var totalHoursWorkedPrevDays = hosRecapViewModel.hoursWorkedPrevDays

        // Display total hours worked after cycle reset for current day
        // and increment hoursWorkedPrevDays with today's hoursWorked value
        val text = if (hosRecapViewModel.isCycleResetOccurred) {
            // The rolling total excludes today, so after a reset today's hours are added to show
            // everything since the reset. Otherwise the label reports only the previous cycleLimit
            // days.
            totalHoursWorkedPrevDays += hosRecapViewModel.totalHoursWorked
            getString(R.string.hos_recap_total_hours_since_cycle_reset_label)
        } else {
            val string = resources.getString(R.string.hos_recap_previous_total_hours_label)
            String.format(string, hosRecapViewModel.cycleLimit)
        }

        recapRowItemBinding.tvTotalHoursWorkPreviousDaysLabel.text = String.format("%s %s", text, DateTimeUtil.format(
            totalHoursWorkedPrevDays))
    }

    private fun updateViewForCycleReset(
        recapRowItemBinding: HosRecapRowItemBinding,
        hosRecapViewModel: HosRecapViewModel
    ) {
        // When no reset is required the banner is hidden with INVISIBLE, which still takes up
        // space.
        recapRowItemBinding.llRecapCycleReset.visibility = if (!drivingRuleUtil.isCycleResetRequired()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        recapRowItemBinding.llRecapCycleReset.setBackgroundColor(
            AppUtils.getAttrColor(requireActivity(), R.attr.colorPrimaryDark)
        )

        val displayFormatOfDate = DateTimeUtil.formatFullDay(
            hosRecapViewModel.date,
            appComponent.devicePrefs.appVtLanguage.locale
        )
        val cycleText = appContext.getString(R.string.dl_cycle_text)
        val cycleResetLimit = getCycleResetLimitFromRDriveLimits(rHosAlg, daily)
        val formatText = String.format(cycleText, cycleResetLimit)
        val cycleDurationMessage = appContext.getString(R.string.hos_recap_cycle_reset_on)
        // The message combines the formatted reset limit in hours with the full date of the row.
        val formattedDescription = String.format(cycleDurationMessage, formatText, displayFormatOfDate)
        recapRowItemBinding.tvRecapCycleReset.text = formattedDescription
    }

    private fun updateViewForGainedTime(
        recapRowItemBinding: HosRecapRowItemBinding,
        index: Int,
        hosRecapViewModelList: List<HosRecapViewModel>
    ) {
        // Rows before cycleLimit lack a full window of earlier rows.
        if (index < hosRecapViewModelList[index].cycleLimit) return

        // Example with index 20 and cycleLimit 13: lastIndex is 7. Row 20 is today minus 6, and
        // startDay is today minus 19, which is row 7's date.
        val lastIndex = index - hosRecapViewModelList[index].cycleLimit
        val numCycleDays = hosRecapViewModelList[index].cycleLimit
        val startDay = hosRecapViewModelList[index].date.minusDays(numCycleDays)
        // A reset dated strictly after startDay blocks the gain; a reset on startDay itself does
        // not.
        val lastCycleResetRecord = (lastIndex..index).any {
            val cycleResetTimestamp = hosRecapViewModelList[it].cycleResetTimestamp
            cycleResetTimestamp != null && startDay < cycleResetTimestamp.toLocalDate()
        }.not()

        // Show gain hours if cycle reset not occurred
        val gainHours = if (lastCycleResetRecord) {
            // The gain is the hours of the oldest day in the window that the last-days column sums
            // for this row.
            hosRecapViewModelList[lastIndex].totalHoursWorked
        } else {
            Duration.ZERO
        }

        // The gain text is replaced by a not-available message when no cycle reset is required,
        // even if a gain was computed.
        if (!drivingRuleUtil.isCycleResetRequired()) {
            recapRowItemBinding.tvRecapGainTime.text =
                getString(R.string.information_not_available)
        } else {
            recapRowItemBinding.tvRecapGainTime.text = DateTimeUtil.format(gainHours)
        }
    }

    private fun updateViewForLastCycleDays(
        recapRowItemBinding: HosRecapRowItemBinding,
        index: Int,
        hosRecapViewModelList: List<HosRecapViewModel>
    ) {
        if (index < hosRecapViewModelList[index].cycleLimit) return

        // Example with cycleLimit 13: at index 13, lastIndex is 0 and getOrNull(-1) is null, so
        // the sum keeps rows 0 to 13 (14 days). At index 14, row 0 is subtracted, leaving rows 1
        // to 14.
        val lastIndex = index - hosRecapViewModelList[index].cycleLimit
        // Any reset in the window stops the subtraction, so after a reset the value counts only
        // hours from the reset row onward.
        val lastCycleResetRecord = (lastIndex..index).any {
            hosRecapViewModelList[it].cycleResetTimestamp != null
        }.not()

        // Show outgoing hours if there is no cycle reset within the last cycle days
        val outgoingHours = if (lastCycleResetRecord) {
            val firstItemOfHosViewModel = hosRecapViewModelList.getOrNull(lastIndex - 1)
            firstItemOfHosViewModel?.totalHoursWorked ?: Duration.ZERO
        } else {
            Duration.ZERO
        }

        // Subtract outgoing hours from hoursWorkedLastCycleDaysOrReset
        hoursWorkedLastCycleDaysOrReset = (hoursWorkedLastCycleDaysOrReset - outgoingHours).let {
            // Clamped so the column never shows a negative total.
            if (it < Duration.ZERO) {
                Duration.ZERO
            } else {
                it
            }
        }

        recapRowItemBinding.tvRecapLastDays.text = DateTimeUtil.format(hoursWorkedLastCycleDaysOrReset)
    }
}
