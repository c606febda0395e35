/*
 * Builds the whole output file as one string and writes it as UTF-8. generate clears the collected
 * line check values, runs appendSections, and then writes the end-of-file value derived from their
 * sum. Every data line must therefore go through appendLine, while titles go through appendTitle,
 * which adds no check value. Sections filter the driver or unidentified history list by event
 * type, and records refer to users and CMVs by 1-based order numbers. Subclasses override the open
 * hooks for country, header, current line, distances, offset, event list membership and the
 * section list.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getFormattedVehicleHolder
import com.solnonia.hos.model.getPrevPowerOnEventByDateTime
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.extensions.code
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isDiagnostic
import com.solnonia.hosrules.extensions.isDiagnosticClear
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isMalfunction
import com.solnonia.hosrules.extensions.isMalfunctionClear
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.DateTime
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.Locale

/**
 * Writes the ELD output file of 49 CFR 395 subpart B appendix A (4.8.2.1): the header segment,
 * the user and CMV lists, the event lists and the end-of-file check. Every line ends with its line
 * data check value and CR LF; the file data check value is computed from the line check values.
 */
open class CsvOutputGenerator(protected val data: IDataModel) {

    /**
     * Computes line, event and file check values, and is shared with subclasses through appendLine
     * and eventDataCheck.
     */
    protected val dataCheck = DataCheck()

    /** The country whose rules format the positions and event check values. */
    protected open val country: RCountry = RCountry.USA

    /**
     * Filled by appendLine and cleared at the start of each generate, so a second call on
     * unchanged data produces the same file instead of adding to the earlier sum.
     */
    private val lineCheckValues = mutableListOf<Int>()

    /** The CMVs of the file, numbered from 1, once per VIN they were driven under. */
    protected val vehicleFormatter: DataTransferVehicleFormatter by lazy {
        // Computed on first use and then kept, so every generate call on this instance reuses the
        // same CMV numbering.
        data.vehicles.toList().getFormattedVehicleHolder(data.driverHistoryList)
    }

    /**
     * Last five letters of the last name (padded with "_"), the last four characters of the licence
     * number (padded with "0"), the sum of its digits modulo 10, the creation date and, after a
     * dash, the nine-character suffix.
     */
    open val fileName: String
        get() {
            // Only letters count, so "O'Neil" gives "ONeil" and "Li" gives "Li___".
            val lastName = data.driverLastName.filter { it.isLetter() }.take(5).padEnd(5, '_')
            // For licence "D12-345" the dash is dropped, giving "D12345".
            val license = data.driverLicenseNumber.filter { it.isLetterOrDigit() }
            // For "D12345" this gives "2345", and a licence "A1" is padded to "00A1".
            val lastFour = license.takeLast(4).padStart(4, '0')
            // it - '0' is the digit's numeric value, so "D12345" gives 1+2+3+4+5 = 15, and 15 % 10
            // is 5.
            val digitSum = license.filter { it.isDigit() }.sumOf { it - '0' } % 10
            // Without a supplied suffix, the last nine decimal digits of the current millis are
            // used, zero-padded: 5_000_123_456 gives "000123456".
            val suffix = data.nineDigitFileNameSuffix
                ?: String.format(Locale.US, "%09d", data.currentDateTime.millis % 1_000_000_000L)
            return "$lastName$lastFour$digitSum${data.currentDateTime.toString("MMddyy")}-$suffix"
        }

    fun writeToOutputStream(outputStream: OutputStream) {
        // The file is generated in full before anything is written, and use closes the writer,
        // which also closes the caller's stream.
        OutputStreamWriter(outputStream, StandardCharsets.UTF_8).use { it.write(generate()) }
    }

    /** The whole file as text. */
    fun generate(): String {
        lineCheckValues.clear()
        val sb = StringBuilder()
        // Every section must run before the end-of-file value, because that value sums only the
        // lines appended up to that point.
        appendSections(sb)
        // This marker line carries no check value and is not part of the sum.
        sb.append("End of File:").append(CRLF)
        sb.append(HosDataFormatter.formatFileDataCheckValue(dataCheck.calculateFileDataCheck(lineCheckValues.sum())))
            .append(CRLF)
        return sb.toString()
    }

    protected open fun appendSections(sb: StringBuilder) {
        appendHeader(sb)
        appendUserList(sb)
        appendCmvList(sb)
        appendEventList(sb)
        appendAnnotations(sb)
        appendCertifications(sb)
        appendMalfunctionsAndDiagnostics(sb)
        appendLoginLogouts(sb)
        appendPowerEvents(sb)
        appendUnidentifiedEvents(sb)
    }

    /** Appends a line of the given fields followed by its line data check value. */
    protected fun appendLine(sb: StringBuilder, vararg fields: Any?) {
        // A null field becomes an empty string, so fields ("A", null, 3) give "A,,3" and keep
        // their column positions.
        val line = fields.joinToString(",") { it?.toString() ?: "" }
        // The check value is calculated over the joined fields alone, before the trailing comma
        // and the check value itself are appended.
        val check = dataCheck.calculateLineDataCheck(dataCheck.calcDataCheck(line))
        // Recorded so that generate can include this line in the file check value.
        lineCheckValues.add(check)
        sb.append(line).append(',').append(HosDataFormatter.formatLineDataCheckValue(check)).append(CRLF)
    }

    protected fun appendTitle(sb: StringBuilder, title: String) {
        sb.append(title).append(CRLF)
    }

    /**
     * Integer division to whole hours: -18,000,000 ms gives -5, and any half-hour part is dropped.
     */
    protected open fun formatTimezoneOffset(dateTime: DateTime): String =
        HosDataFormatter.formatTimezoneOffset((data.timezone.getOffset(dateTime) / 3_600_000).toLong())

    protected open fun appendHeader(sb: StringBuilder) {
        appendTitle(sb, "ELD File Header Segment:")
        appendLine(sb, data.driverLastName, data.driverFirstName, data.driverUsername, data.driverLicenseIssuingState, data.driverLicenseNumber)
        val coDriver = data.coDriver
        // Without a co-driver both names are empty. The third field is always empty, so the line
        // keeps three fields.
        appendLine(sb, coDriver?.lastName, coDriver?.firstName, "")
        appendLine(
            sb,
            HosDataFormatter.formatCmvUnitNumber(data.cmvUnitNumber),
            data.cmvVin,
            HosDataFormatter.formatTrailerNumbers(data.trailerNumbers.joinToString(" "))
        )
        appendLine(
            sb,
            HosDataFormatter.formatCarrierUsDotNumber(data.carrierUsDotNumber),
            data.carrierName,
            data.multiDayBasisUsed,
            data.startTimeOfDay.toString("HHmmss"),
            formatTimezoneOffset(data.currentDateTime)
        )
        // The exemption flag is written from the driver configuration.
        appendLine(sb, HosDataFormatter.formatShippingDocNumber(data.shippingDocNumber), HosDataFormatter.formatExemptDriver(data.isExemptDriverConfig))
        // appendCurrentLine is open, so a subclass replaces this line in place inside the header.
        appendCurrentLine(sb)
        appendLine(sb, data.eldRegistrationId, data.eldId, data.eldAuthenticationValue, HosDataFormatter.formatCommentsOrAnnotation(data.fileComment))
    }

    /** The current date and time with the last known position, distance and engine hours. */
    protected open fun appendCurrentLine(sb: StringBuilder) {
        // With an empty history list, position, distance and engine hours are all empty fields.
        // The odometer value is read in kilometres and handed to the mile formatter.
        val last = data.driverHistoryList.lastOrNull()
        appendLine(
            sb,
            data.currentDateTime.toString("MMddyy"),
            data.currentDateTime.toString("HHmmss"),
            last?.let { HosDataFormatter.formatLatLonValue(it.latitude, false, true) },
            last?.let { HosDataFormatter.formatLatLonValue(it.longitude, false, true) },
            last?.let { HosDataFormatter.formatTotalVehicleMiles(it.odometerKm, false) },
            last?.let { HosDataFormatter.formatTotalEngineHours(it.engineHours, false) }
        )
    }

    private fun appendUserList(sb: StringBuilder) {
        appendTitle(sb, "User List:")
        // Users are numbered from 1 in list order, which is the same numbering userOrderNumber
        // produces.
        data.users.forEachIndexed { index, user ->
            appendLine(sb, index + 1, HosDataFormatter.formatEldAccountType(user.permissions), user.lastName, user.firstName)
        }
    }

    private fun appendCmvList(sb: StringBuilder) {
        appendTitle(sb, "CMV List:")
        vehicleFormatter.dataTransferVehicleList.forEachIndexed { index, vehicle ->
            appendLine(sb, index + 1, HosDataFormatter.formatCmvUnitNumber(vehicle.name), vehicle.vin)
        }
    }

    /**
     * Takes the first user whose server id matches. indexOfFirst returns -1 when no user matches,
     * so an unknown user is written as 0.
     */
    protected fun userOrderNumber(history: IDriverHistory): Int =
        data.users.indexOfFirst { it.serverId == history.userServerId } + 1

    /**
     * Matches on both asset id and VIN, because a vehicle driven under two VINs has two entries in
     * the CMV list.
     */
    protected fun cmvOrderNumber(history: IDriverHistory): Int =
        vehicleFormatter.getOrderNumberOf(history.vehicleAssetId, history.vin)

    /** The event data check value, as the event was given it when it was recorded. */
    protected fun eventDataCheck(history: IDriverHistory, historyList: List<IDriverHistory>): Int =
        dataCheck.calcEventDataCheck(
            history,
            historyList.getPrevPowerOnEventByDateTime(history.eventTime),
            history.isPersonalConveyance,
            country
        )

    protected open fun formatAccumulatedDistance(history: IDriverHistory): String =
        HosDataFormatter.formatAccumulatedVehicleMiles(history.accumulatedOdometerKm, history.isPersonalConveyance)

    protected open fun formatTotalDistance(history: IDriverHistory): String =
        HosDataFormatter.formatTotalVehicleMiles(history.odometerKm, false)

    protected open fun formatDistanceSinceLastValidLocation(history: IDriverHistory): String =
        HosDataFormatter.formatDistanceSinceLastValidLocation(history.distanceLastGpsKm)

    /** Duty status, intermediate, PC/YM and the other driving-record events of the driver. */
    protected open fun isEventListType(history: IDriverHistory): Boolean =
        history.eventType.type in 1..3

    protected open fun appendEventList(sb: StringBuilder) {
        appendTitle(sb, "ELD Event List:")
        // The event check value is computed against the whole driver list, not the filtered one,
        // so power events stay visible when the previous power-on is looked up.
        data.driverHistoryList.filter { isEventListType(it) }.forEach { h ->
            appendLine(
                sb,
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                h.recordStatus.code,
                h.recordOrigin.code,
                h.eventType.type,
                h.eventType.code,
                h.eventTime.toString("MMddyy"),
                h.eventTime.toString("HHmmss"),
                formatAccumulatedDistance(h),
                HosDataFormatter.formatElapsedEngineHours(h.elapsedEngineHours, h.isPersonalConveyance),
                HosDataFormatter.formatLatLonValue(h.latitude, h.isPersonalConveyance, true),
                HosDataFormatter.formatLatLonValue(h.longitude, h.isPersonalConveyance, true),
                formatDistanceSinceLastValidLocation(h),
                cmvOrderNumber(h),
                userOrderNumber(h),
                HosDataFormatter.formatMalDiagIndicator(h.isMalfunctionIndicator),
                HosDataFormatter.formatMalDiagIndicator(h.isDiagnosticIndicator),
                HosDataFormatter.formatEventDataCheckValue(eventDataCheck(h, data.driverHistoryList))
            )
        }
    }

    private fun appendAnnotations(sb: StringBuilder) {
        appendTitle(sb, "ELD Event Annotations or Comments:")
        // A record is listed when it has a note, an edit reason or a remark type. The comment
        // joins the non-blank ones, so note "Fuel" and reason "Wrong time" give "Fuel; Wrong
        // time". A remark with neither gets an empty comment.
        data.driverHistoryList
            .filter { it.note.isNotBlank() || it.editReason.isNotBlank() || it.eventType.isRemark() }
            .forEach { h ->
                appendLine(
                    sb,
                    HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                    h.username,
                    HosDataFormatter.formatCommentsOrAnnotation(listOf(h.note, h.editReason).filter { it.isNotBlank() }.joinToString("; ")),
                    h.eventTime.toString("MMddyy"),
                    h.eventTime.toString("HHmmss"),
                    HosDataFormatter.formatDriverLocationDescription(h.location)
                )
            }
    }

    private fun appendCertifications(sb: StringBuilder) {
        appendTitle(sb, "Driver's Certification/Recertification Actions:")
        // A certification count above 9 is written as 9, and a missing certification date leaves
        // its field empty.
        data.driverHistoryList.filter { it.eventType.isCertificationType }.forEach { h ->
            appendLine(
                sb,
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                minOf(h.certificationCount, 9),
                h.eventTime.toString("MMddyy"),
                h.eventTime.toString("HHmmss"),
                h.certificationDate?.toString("MMddyy"),
                cmvOrderNumber(h)
            )
        }
    }

    private fun appendMalfunctionsAndDiagnostics(sb: StringBuilder) {
        appendTitle(sb, "Malfunctions and Data Diagnostic Events:")
        // Malfunctions, diagnostics and the clearing of either are listed together, with their
        // type-specific data written as stored.
        data.driverHistoryList.filter {
            it.eventType.isMalfunction || it.eventType.isMalfunctionClear || it.eventType.isDiagnostic || it.eventType.isDiagnosticClear
        }.forEach { h ->
            appendLine(
                sb,
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                h.eventType.code,
                h.eventTypeSpecificData,
                h.eventTime.toString("MMddyy"),
                h.eventTime.toString("HHmmss"),
                formatTotalDistance(h),
                HosDataFormatter.formatTotalEngineHours(h.engineHours, false),
                cmvOrderNumber(h)
            )
        }
    }

    private fun appendLoginLogouts(sb: StringBuilder) {
        appendTitle(sb, "ELD Login/Logout Report:")
        // Login and logout events identify the user by username, not by order number.
        data.driverHistoryList.filter { it.eventType.isLoginOrLogout }.forEach { h ->
            appendLine(
                sb,
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                h.eventType.code,
                h.username,
                h.eventTime.toString("MMddyy"),
                h.eventTime.toString("HHmmss"),
                formatTotalDistance(h),
                HosDataFormatter.formatTotalEngineHours(h.engineHours, false)
            )
        }
    }

    private fun appendPowerEvents(sb: StringBuilder) {
        appendTitle(sb, "CMV Engine Power-Up and Shut Down Activity:")
        // The order number is 1-based, so the list index is one less. getOrNull gives null for an
        // order number of 0 or one past the end of the list, and the unit number is then formatted
        // from null.
        data.driverHistoryList.filter { isPowerType(it.eventType) }.forEach { h ->
            val vehicle = vehicleFormatter.dataTransferVehicleList.getOrNull(cmvOrderNumber(h) - 1)
            // Trailer and shipping document numbers come from the data model, so every power event
            // line carries the current values and not values from the event's own time.
            appendLine(
                sb,
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                h.eventType.code,
                h.eventTime.toString("MMddyy"),
                h.eventTime.toString("HHmmss"),
                formatTotalDistance(h),
                HosDataFormatter.formatTotalEngineHours(h.engineHours, false),
                HosDataFormatter.formatLatLonValue(h.latitude, false, true),
                HosDataFormatter.formatLatLonValue(h.longitude, false, true),
                HosDataFormatter.formatCmvUnitNumber(vehicle?.name),
                h.vin,
                HosDataFormatter.formatTrailerNumbers(data.trailerNumbers.joinToString(" ")),
                HosDataFormatter.formatShippingDocNumber(data.shippingDocNumber)
            )
        }
    }

    private fun appendUnidentifiedEvents(sb: StringBuilder) {
        appendTitle(sb, "Unidentified Driver Profile Records:")
        // Unidentified records have no user order number or malfunction and diagnostic columns,
        // and personal conveyance is always passed as false. The event check value looks for the
        // previous power-on in the unidentified list.
        data.unidentifiedDriverHistoryList.filter { isEventListType(it) }.forEach { h ->
            appendLine(
                sb,
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                h.recordStatus.code,
                h.recordOrigin.code,
                h.eventType.type,
                h.eventType.code,
                h.eventTime.toString("MMddyy"),
                h.eventTime.toString("HHmmss"),
                formatAccumulatedDistance(h),
                HosDataFormatter.formatElapsedEngineHours(h.elapsedEngineHours, false),
                HosDataFormatter.formatLatLonValue(h.latitude, false, true),
                HosDataFormatter.formatLatLonValue(h.longitude, false, true),
                formatDistanceSinceLastValidLocation(h),
                cmvOrderNumber(h),
                HosDataFormatter.formatEventDataCheckValue(eventDataCheck(h, data.unidentifiedDriverHistoryList))
            )
        }
    }

    companion object {
        /**
         * Every line, including titles and the end-of-file lines, ends with CR LF.
         */
        const val CRLF = "\r\n"
    }
}
