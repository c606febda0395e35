/*
 * Fills a limits dialog view for the given country and drive limits. For the cycles it recognizes,
 * it shows a table of limit durations; for any other cycle, it hides the table and shows a
 * confirmation message naming the cycle. All work runs in init, so constructing the object renders
 * the view, and nothing here updates it afterwards. Table rows are built as
 * LimitOperatingZoneViewModel entries from RDriveLimits, then inflated through LimitRowItemBinding
 * in list order. The view is expected to hold llContainer and tvEmptyTable for the message branch,
 * and columnTitleTv and containerLL for the table.
 */
package com.solnonia.drivertraq.util

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.LimitRowItemBinding
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil

class ZoneLimitDialogUtil(
    private val activity: Activity,
    private val country: RCountry,
    private val driveLimits: RDriveLimits,
    private val view: View
) {
    /**
     * The table-or-message choice is made once, from driveLimits.cycle alone, while the message
     * wording depends on country.
     */
    init {
        if (shouldShowTable()) createAndLoadDataList()
        else {
            view.findViewById<View>(R.id.llContainer).visibility = View.GONE

            view.findViewById<TextView>(R.id.tvEmptyTable).apply {
                visibility = View.VISIBLE
                text = loadMessage()
            }
        }
    }

    /**
     * Six cycles get the table: two US and four Canadian. Every other cycle falls through to the
     * message.
     */
    private fun shouldShowTable() = when (driveLimits.cycle) {
        RCycle.US60hr7days,
        RCycle.US70hr8days,
        RCycle.Can120hr14daysSouth,
        RCycle.Can120hr14daysNorth,
        RCycle.Can70hr7daysSouth,
        RCycle.Can80hr7daysNorth -> true
        else -> false
    }

    /**
     * Picks the format string by country and inserts the cycle label as its single argument. The
     * when has no else branch, so it lists every RCountry value.
     */
    private fun loadMessage(): String = when (country) {
        RCountry.Canada -> String.format(activity.getString(R.string.confirm_new_canada_cycle), driveLimits.cycle.label)
        RCountry.USA -> String.format(activity.getString(R.string.confirm_new_usa_cycle), driveLimits.cycle.label)
        RCountry.Mexico -> String.format(activity.getString(R.string.confirm_new_mexican_cycle), driveLimits.cycle.label)
    }

    private fun createAndLoadDataList() {
        val columnTitleTV = view.findViewById<TextView>(R.id.columnTitleTv)
        val container = view.findViewById<LinearLayout>(R.id.containerLL)

        columnTitleTV.text = getColumnTitle(driveLimits.cycle)

        // USA and Mexico share the same four rows, while Canada gets seven, including three daily
        // limits. The order rows are added here is the order they appear on screen.
        val viewModels = mutableListOf<LimitOperatingZoneViewModel>()
        when (country) {
            RCountry.USA,
            RCountry.Mexico -> {
                viewModels.add(LimitOperatingZoneViewModel(activity.getString(R.string.usa_cumulative_driving),
                    driveLimits.until30MinBreakLimit))
                viewModels.add(LimitOperatingZoneViewModel(activity.getString(R.string.usa_work_shift_driving),
                    driveLimits.shiftDriveLimit))
                viewModels.add(LimitOperatingZoneViewModel(activity.getString(R.string.usa_work_shift_on_duty),
                    driveLimits.shiftElapsedLimit))
                viewModels.add(LimitOperatingZoneViewModel(activity.getString(R.string.usa_cycle_on_duty),
                    driveLimits.cycleDutyLimit))
            }

            // Canada reuses shiftDriveLimit, shiftElapsedLimit and cycleDutyLimit, as the US rows
            // do, but uses canShiftDutyLimit for on-duty time within the work shift.
            RCountry.Canada -> {
                viewModels.add(LimitOperatingZoneViewModel(activity.getString(R.string.can_daily_driving),
                    driveLimits.canDailyDriveLimit))
                viewModels.add(LimitOperatingZoneViewModel(activity.getString(R.string.can_daily_on_duty),
                    driveLimits.canDailyDutyLimit))
                viewModels.add(LimitOperatingZoneViewModel(activity.getString(R.string.can_daily_min_off_duty),
                    driveLimits.canDailyOffDutyLimit))
                viewModels.add(LimitOperatingZoneViewModel(activity.getString(R.string.can_work_shift_driving),
                    driveLimits.shiftDriveLimit))
                viewModels.add(LimitOperatingZoneViewModel(activity.getString(R.string.can_work_shift_on_duty),
                    driveLimits.canShiftDutyLimit))
                viewModels.add(LimitOperatingZoneViewModel(activity.getString(R.string.can_elapsed_work_shift_window),
                    driveLimits.shiftElapsedLimit))
                viewModels.add(LimitOperatingZoneViewModel(activity.getString(R.string.can_cycle_on_duty),
                    driveLimits.cycleDutyLimit))
            }

        }

        // Each row is inflated without attaching to the container and then added explicitly, so
        // rows append in list order.
        viewModels.forEachIndexed { index, viewModel ->
            val binding = LimitRowItemBinding.inflate(activity.layoutInflater, container, false)

            binding.apply {
                titleTv.text = viewModel.title
                operatingZoneLimitTv.text = DateTimeUtil.format(viewModel.operatingZoneLimit)

                // Odd indexes get the light attribute background and black text, striping the
                // table. Example: of Canada's seven rows, indexes 1, 3 and 5 are shaded; of the
                // four US rows, indexes 1 and 3 are.
                if (index % 2 == 1) {
                    val blackColor = ContextCompat.getColor(activity, R.color.Black)
                    root.setBackgroundColor(AppUtils.getAttrColor(activity, R.attr.colorLight))
                    titleTv.setTextColor(blackColor)
                    operatingZoneLimitTv.setTextColor(blackColor)
                }

                container.addView(root)
            }
        }
    }

    /**
     * US and Mexico use the cycle label as the column title. For Canada, the cycle 1 or 2 and
     * south or north combination is mapped to a fixed string, and the label is the fallback when
     * no combination matches.
     */
    private fun getColumnTitle(cycle: RCycle): String {
        var columnTitle = ""

        when (country) {
            RCountry.USA -> {
                columnTitle = cycle.label
            }
            RCountry.Mexico -> {
                columnTitle = cycle.label
            }
            RCountry.Canada -> {
                columnTitle = when {
                    cycle.isCycle1 && cycle.isCanSouth -> activity.getString(R.string.cycle_1_south)
                    cycle.isCycle1 && cycle.isCanNorth -> activity.getString(R.string.cycle_1_north)
                    cycle.isCycle2() && cycle.isCanSouth -> activity.getString(R.string.cycle_2_south)
                    cycle.isCycle2() && cycle.isCanNorth -> activity.getString(R.string.cycle_2_north)
                    else -> cycle.label
                }
            }
        }

        return columnTitle
    }

    /**
     * Pairs a row title with the duration that DateTimeUtil.format renders in the limit column.
     */
    class LimitOperatingZoneViewModel(
        val title: String,
        val operatingZoneLimit: Duration,
    )
}
