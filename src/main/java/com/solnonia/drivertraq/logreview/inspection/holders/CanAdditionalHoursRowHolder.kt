/*
 * Fills one log-review row with the additional-hours data of a driver history record. The base
 * holder supplies the shared views and their populators. The init block chooses which views to
 * show, then calls populate. The override first lets the base fill its own fields, then fills the
 * four work-shift and duty views this class owns. The date column is taken from the work shift
 * start rather than the base's value.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil

class CanAdditionalHoursRowHolder(
    appContext: Context,
    row: View,
    history: IDriverHistory,
    cmvs: MutableSet<IAsset>,
    equipmentUtil: EquipmentUtil,
    daily: IDriverDaily
) :
    CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    private val workShiftStart: TextView = row.findViewById(R.id.lrWorkShiftStart)
    private val workShiftEnd: TextView = row.findViewById(R.id.lrWorkShiftEnd)
    private val totalOnDutyHrs: TextView = row.findViewById(R.id.lrTotalOnDutyHrs)
    private val totalOffDutyHrs: TextView = row.findViewById(R.id.lrTotalOffDutyHrs)

    /**
     * This block must stay below the view properties: Kotlin runs initializers in textual order,
     * so moving it up would put unassigned views into the list.
     */
    init {
        val fields = listOf(
            dateAndTime, workShiftStart, workShiftEnd,
            totalOnDutyHrs, totalOffDutyHrs, cmv, recordStatus, recordOrigin, sequenceNumber
        )
        showNeededFields(fields)
        populate(fields)
    }

    override fun populate(views: List<TextView>) {
        super.populate(views)

        // Views not matched here were already handled by the base populate call, so the when needs
        // no else branch.
        views.forEach { field ->
            when (field) {
                workShiftStart -> populateWorkShiftStart()
                workShiftEnd -> populateWorkShiftEnd()
                totalOnDutyHrs -> populateTotalOnDutyHours()
                totalOffDutyHrs -> populateTotalOffDutyHours()
            }
        }
    }

    override fun populateDateAndTime() {
        // A null shift start sets the date text to null, which leaves it blank.
        dateAndTime.text = history.canAdlHoursWorkShiftStart?.toString("dd MMM. yyyy")
    }

    private fun populateWorkShiftStart() {
        // Requires a shift start; a null value throws here, and the same applies to the shift end
        // below.
        workShiftStart.text = DateTimeUtil.formatHhMm(history.canAdlHoursWorkShiftStart!!, true)
    }

    private fun populateWorkShiftEnd() {
        workShiftEnd.text = DateTimeUtil.formatHhMm(history.canAdlHoursWorkShiftEnd!!, true)
    }

    private fun populateTotalOnDutyHours() {
        // Missing durations count as zero, e.g. 90 on-duty minutes plus 345 driving minutes gives
        // 435 / 60 = "7.25"; 50 minutes would show 0.8333333333333334.
        val sum: Double = ((history.canAdlHoursOnDuty?.standardMinutes ?: 0L) +
                (history.canAdlHoursDriving?.standardMinutes ?: 0L)).toDouble()
        totalOnDutyHrs.text = (sum / 60).toString()
    }

    private fun populateTotalOffDutyHours() {
        // Off-duty and sleeper minutes are summed and converted to hours the same way as the
        // on-duty total.
        val sum: Double = ((history.canAdlHoursOffDuty?.standardMinutes ?: 0L) +
                (history.canAdlHoursSleeper?.standardMinutes ?: 0L)).toDouble()
        totalOffDutyHrs.text = (sum / 60).toString()
    }
}
