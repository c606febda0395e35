/*
 * Adapts the base output file for Canada by overriding its hooks. The country, the time zone
 * offset and the three distance formatters switch to Canadian formatters, appendHeader adds one
 * line after the base header, and the current line takes odometer and engine hours from the data
 * model instead of the last history record. Cycle, operating zone and deferral events are taken
 * out of the base event list and written to a section of their own. appendSections writes that
 * section after all the base sections, followed by the additional-hours section.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.extensions.code
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isCanOffDutyDeferType
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.DateTime

/**
 * The Canadian ELD output file: the FMCSA layout with distances in kilometres, the time zone
 * offset as hhmm, the home terminal and principal place of business in the header, and the
 * cycle/operating zone/deferral and additional-hours event lists.
 */
class CanCsvOutputGenerator(private val canData: CanDataModel) : CsvOutputGenerator(canData) {

    /**
     * eventDataCheck passes this country on, so event check values are calculated under Canadian
     * rules.
     */
    override val country: RCountry = RCountry.Canada

    /**
     * The whole offset in milliseconds is passed on. The base class divides it to whole hours,
     * which would turn -12,600,000 ms into -3 and lose the half hour.
     */
    override fun formatTimezoneOffset(dateTime: DateTime): String =
        HosDataFormatter.ccmtaFormatTimezoneOffset(data.timezone.getOffset(dateTime).toLong())

    /**
     * Kilometre formatters replace the base class's mile formatters for accumulated, total and
     * since-last-location distance. As in the base, the personal conveyance flag is passed only
     * for accumulated distance.
     */
    override fun formatAccumulatedDistance(history: IDriverHistory): String =
        HosDataFormatter.formatAccumulatedWholeVehicleKm(history.accumulatedOdometerKm, history.isPersonalConveyance)

    override fun formatTotalDistance(history: IDriverHistory): String =
        HosDataFormatter.formatTotalWholeVehicleKm(history.odometerKm, false)

    override fun formatDistanceSinceLastValidLocation(history: IDriverHistory): String =
        HosDataFormatter.formatDistanceSinceLastValidLocationKm(history.distanceLastGpsKm)

    override fun appendHeader(sb: StringBuilder) {
        super.appendHeader(sb)
        // The extra line comes after the base's last header line, the ELD identification line.
        appendLine(sb, canData.homeTerminalAddress, canData.principalPlaceOfBusiness)
    }

    /** The current position with the current total distance and engine hours from the vehicle bus. */
    override fun appendCurrentLine(sb: StringBuilder) {
        // Position still comes from the last history record, so an empty list leaves both
        // coordinates empty. A null odometer or engine-hours value in canData also leaves its
        // field empty.
        val last = data.driverHistoryList.lastOrNull()
        appendLine(
            sb,
            data.currentDateTime.toString("MMddyy"),
            data.currentDateTime.toString("HHmmss"),
            last?.let { HosDataFormatter.formatLatLonValue(it.latitude, false, true) },
            last?.let { HosDataFormatter.formatLatLonValue(it.longitude, false, true) },
            canData.currentTotalOdometerKm?.let { HosDataFormatter.formatTotalWholeVehicleKm(it, false) },
            canData.currentTotalEngineHours?.let { HosDataFormatter.formatTotalEngineHours(it, false) }
        )
    }

    /** Cycle, operating zone and deferral events are listed in their own section. */
    override fun isEventListType(history: IDriverHistory): Boolean =
        super.isEventListType(history) && !isCycleZoneOrDeferral(history)

    /**
     * isEventListType excludes whatever this accepts, so such an event is written here and not in
     * the ELD event list.
     */
    private fun isCycleZoneOrDeferral(history: IDriverHistory) =
        history.eventType.isCanCycleType || history.eventType.isOperatingZoneType || history.eventType.isCanOffDutyDeferType

    /**
     * The Canadian sections follow all base sections. Their lines go through appendLine, so they
     * count toward the file check value that generate computes afterwards.
     */
    override fun appendSections(sb: StringBuilder) {
        super.appendSections(sb)
        appendCycleZoneAndDeferral(sb)
        appendAdditionalHours(sb)
    }

    private fun appendCycleZoneAndDeferral(sb: StringBuilder) {
        appendTitle(sb, "Cycle, Operating Zone and Off-duty Deferral:")
        // This section has no distance or position columns. The event check value is still
        // computed against the full driver list, so the previous power-on event can be found.
        data.driverHistoryList.filter { isCycleZoneOrDeferral(it) }.forEach { h ->
            appendLine(
                sb,
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                h.recordStatus.code,
                h.recordOrigin.code,
                h.eventType.type,
                h.eventType.code,
                h.eventTime.toString("MMddyy"),
                h.eventTime.toString("HHmmss"),
                HosDataFormatter.formatOffDutyTimeDeferred(h.canOffDutyTimeDeferred),
                cmvOrderNumber(h),
                userOrderNumber(h),
                HosDataFormatter.formatEventDataCheckValue(eventDataCheck(h, data.driverHistoryList))
            )
        }
    }

    private fun appendAdditionalHours(sb: StringBuilder) {
        appendTitle(sb, "Additional Hours Not Recorded:")
        // Only events of type CanAdlHoursOption2 are written. Any null shift time or duration
        // leaves its field empty, and the shift end gives only a time, taking its date from the
        // start. Durations are written as whole minutes.
        data.driverHistoryList.filter { it.eventType is CanAdlHoursOption2 }.forEach { h ->
            appendLine(
                sb,
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                h.canAdlHoursWorkShiftStart?.toString("MMddyy"),
                h.canAdlHoursWorkShiftStart?.toString("HHmmss"),
                h.canAdlHoursWorkShiftEnd?.toString("HHmmss"),
                h.canAdlHoursOnDuty?.standardMinutes,
                h.canAdlHoursDriving?.standardMinutes,
                h.canAdlHoursOffDuty?.standardMinutes,
                h.canAdlHoursSleeper?.standardMinutes,
                userOrderNumber(h)
            )
        }
    }
}
