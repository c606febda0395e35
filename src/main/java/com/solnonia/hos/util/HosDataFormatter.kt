/*
 * Turns raw hours-of-service values into the fixed-width strings used in output records. It cuts
 * text at a word boundary, prints check values and sequence ids as masked hex, and caps distances
 * and engine hours at field maximums. EU drivers get empty mileage and engine-hour fields. The
 * object holds no state; each function stands alone and builds its own formatter per call.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import org.joda.time.DateTimeConstants
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.min

object HosDataFormatter {

    /**
     * Text over 60 chars is cut before the last space at or before index 60, dropping that space;
     * with no such space the whole text is kept. Example: 70 chars with the last early space at 55
     * gives the first 55 chars. Null or short text passes through.
     */
    fun formatCommentsOrAnnotation(info: String?): String? {
        var result = info
        if (info != null && info.length > 60) {
            var lastSpacePos = info.lastIndexOf(" ", 60)
            if (lastSpacePos < 0) lastSpacePos = info.length
            result = info.substring(0, lastSpacePos)
        }
        return result
    }

    /**
     * Unlike comments, null or text under 5 chars becomes empty. Text of 5 to 60 chars is kept
     * whole, and longer text is cut at a space as above.
     */
    fun formatDriverLocationDescription(info: String?): String {
        return when {
            info == null || info.length < 5 -> {
                ""
            }
            info.length <= 60 -> info
            else -> {
                var lastSpacePos = info.lastIndexOf(" ", 60)
                if (lastSpacePos < 0) lastSpacePos = info.length
                info.substring(0, lastSpacePos)
            }
        }
    }

    /**
     * Masking keeps the low 8 bits, then prints two uppercase hex digits: 300 is 0x12C, masked to
     * 0x2C, giving "2C"; 10 gives "0A".
     */
    fun formatEventDataCheckValue(checkValue: Int): String = String.format(Locale.US, "%02X", checkValue and 0xFF)

    fun formatLineDataCheckValue(checkValue: Int): String = String.format(Locale.US, "%02X", checkValue and 0xFF)

    /**
     * Keeps the low 16 bits as four hex digits: 70000 is 0x11170, masked to 0x1170, giving "1170".
     */
    fun formatFileDataCheckValue(fileDataCheckValue: Int): String = String.format(Locale.US, "%04X", fileDataCheckValue and 0xFFFF)

    /**
     * Values over 9 chars keep their first 9; null stays null.
     */
    fun formatCarrierUsDotNumber(usDotNumber: String?): String? = usDotNumber?.takeIf { it.length > 9 }?.substring(0, 9) ?: usDotNumber

    /**
     * Cut to 10 chars; null becomes "" here, unlike the US DOT number.
     */
    fun formatCmvUnitNumber(cmvUnitNumber: String?): String? = cmvUnitNumber?.takeIf { it.length > 10 }?.substring(0, 10) ?: cmvUnitNumber ?: ""

    /**
     * Kilometres are scaled by KM_TO_MILES, capped at 9999 and printed with no decimals, so %.0f
     * rounds half up. Negative input gives "0".
     */
    fun formatAccumulatedVehicleMiles(accumulatedVehicleMiles: Double, isEUDriver: Boolean): String {
        return if (isEUDriver) "" else when {
            accumulatedVehicleMiles < 0 -> "0"
            else -> String.format(Locale.US, "%.0f", min(accumulatedVehicleMiles * HosGlobals.KM_TO_MILES,
                    9999.0))
        }
    }

    /**
     * Same rules as accumulated miles, with a cap of 9,999,999.
     */
    fun formatTotalVehicleMiles(totalVehicleMiles: Double, isEUDriver: Boolean): String {
        return if (isEUDriver) "" else when {
            totalVehicleMiles < 0 -> "0"
            else -> String.format(Locale.US, "%.0f", min(totalVehicleMiles * HosGlobals.KM_TO_MILES, 9999999.0))
        }
    }

    /**
     * No mile conversion is done. Exactly zero gives an empty field, while the accumulated km
     * formatter prints "0".
     */
    fun formatTotalWholeVehicleKm(totalWholeVehicleKm: Double, isEUDriver: Boolean): String {
        return if (isEUDriver || totalWholeVehicleKm == 0.0) ""
        else when {
            totalWholeVehicleKm < 0 -> "0"
            else -> String.format(Locale.US, "%.0f", min(totalWholeVehicleKm, 9999999.0))
        }
    }

    fun formatAccumulatedWholeVehicleKm(accumulatedWholeVehicleKm: Double, isEUDriver: Boolean): String {
        return if (isEUDriver) "" else when {
            accumulatedWholeVehicleKm < 0 -> "0"
            else -> String.format(Locale.US, "%.0f", min(accumulatedWholeVehicleKm, 9999.0))
        }
    }

    /**
     * The checks run in order: zero gives empty, negative gives "0.0", and above
     * ENGINE_HOURS_LIMIT gives empty. Otherwise seconds/3600 is capped at 99.9 and truncated to
     * one decimal: 5,399 s is 1.4997 h, printed as "1.4".
     */
    fun formatElapsedEngineHours(engineHours: Duration, isEUDriver: Boolean): String {
        return if (isEUDriver || engineHours.isEqual(Duration.ZERO)) ""
        else if (engineHours.isShorterThan(Duration.ZERO)) "0.0"
        else if (engineHours > HosGlobals.ENGINE_HOURS_LIMIT) "" // beyond what the field supports
        else {
            // Truncate up to 1 decimal places without rounding up
            val decimalFormat =
                    DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
            decimalFormat.roundingMode = RoundingMode.DOWN
            val seconds = engineHours.standardSeconds // limit value up to 99.9 hours
            decimalFormat.format(
                    min(seconds.toDouble() / DateTimeConstants.SECONDS_PER_HOUR,
                            99.9))
        }
    }

    /**
     * Unlike elapsed hours, zero prints "0.0", the cap is 99999.9, and no upper limit empties the
     * field.
     */
    fun formatTotalEngineHours(engineHours: Duration, isEUDriver: Boolean): String {
        return if (isEUDriver) ""
        else if (engineHours.isShorterThan(Duration.ZERO)) "0.0"
        else {
            // Truncate up to 1 decimal places without rounding up
            val decimalFormat =
                    DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
            decimalFormat.roundingMode = RoundingMode.DOWN
            val seconds = engineHours.standardSeconds
            decimalFormat.format(
                    min(seconds.toDouble() / DateTimeConstants.SECONDS_PER_HOUR,
                            99999.9))
        }
    }

    /**
     * Converts to miles, caps at 6 and rounds to a whole number. 9.0 km becomes about 5.6 mi,
     * printed as "6"; negative input gives "0".
     */
    fun formatDistanceSinceLastValidLocation(distanceSinceLastValidLocation: Double): String {
        return when {
            distanceSinceLastValidLocation < 0 -> "0"
            else -> String.format(Locale.US, "%.0f",
                    min(distanceSinceLastValidLocation * HosGlobals.KM_TO_MILES,
                            6.0))
        }
    }

    /**
     * Same cap of 6 as the mile version, but the input is used without conversion.
     */
    fun formatDistanceSinceLastValidLocationKm(distanceSinceLastValidLocationKm: Double): String {
        return when {
            distanceSinceLastValidLocationKm < 0 -> "0"
            else -> String.format(Locale.US, "%.0f",
                    min(distanceSinceLastValidLocationKm,
                            6.0))
        }
    }

    fun formatLatLonValue(latLongValue: Double, isEUDriver: Boolean = false, isFMCSA: Boolean = false): String {
        // Two decimals unless an EU driver is not on FMCSA, then one; the pattern uses US locale
        // symbols.
        val formatString = if (isFMCSA || !isEUDriver) "0.00" else "0.0"
        val decimalFormat = DecimalFormat(formatString, DecimalFormatSymbols(Locale.US))

        // Compliance flags match only by exact double equality; other values go through the
        // pattern, so 45.671 prints "45.67", or "45.7" for an EU non-FMCSA driver.
        return when (latLongValue) {
            // Position compliance flags are reported in place of the coordinate
            HosGlobals.POSITION_COMPLIANCE_E_MALFUNCTION -> "E"
            HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY -> "M"
            HosGlobals.POSITION_COMPLIANCE_X_NO_GPS_FIX -> "X"
            else -> decimalFormat.format(latLongValue)
        }
    }

    fun formatSequenceIdNumber(sequenceIdNumber: Long?): String {
        // Keeps the low 16 bits as unpadded uppercase hex: 65537 masks to 1, giving "1". Null
        // gives "0".
        return sequenceIdNumber?.let { String.format(Locale.US, "%X", it and 0xFFFFL) } ?: "0"
    }

    fun formatShippingDocNumber(shippingDocNumber: String?): String? {
        // Values over 40 chars keep their first 40; null stays null.
        return shippingDocNumber?.takeIf { it.length > 40 }?.substring(0, 40) ?: shippingDocNumber
    }

    /**
     * Formats the absolute value of the offset with at least two digits.
     */
    fun formatTimezoneOffset(timezoneOffsetHours: Long): String {
        return String.format(Locale.US, "%02d", Math.abs(timezoneOffsetHours))
    }

    /**
     * Formats the timezone offset in the format `hhmm` without a sign. E.g. UTC-3:45 will be returned as `"0345"`.
     *
     * This format is specific to the `CCMTA` format.
     */
    fun ccmtaFormatTimezoneOffset(timezoneOffsetMills: Long): String {
        // Long division truncates toward zero, so hours and minutes carry the same sign before
        // abs. Example: -13,500,000 ms gives hours -3, then 3; -225 % 60 gives -45, then 45; the
        // result is "0345".
        val hours = abs(timezoneOffsetMills / DateTimeConstants.MILLIS_PER_HOUR)
        val minutes = (timezoneOffsetMills / DateTimeConstants.MILLIS_PER_MINUTE % 60).absoluteValue

        return String.format(Locale.US, "%02d%02d", hours, minutes)
    }

    fun formatTrailerNumbers(trailerNumbers: String?): String? {
        // Values over 32 chars keep their first 32; null stays null.
        return if (trailerNumbers != null && trailerNumbers.length > 32) {
            trailerNumbers.subSequence(0, 32).toString()
        } else trailerNumbers
    }

    fun formatEldAccountType(userVtPermissions: Set<UserPermission>): String {
        // Any set holding PERM_IS_DRIVER gives "D"; every other set, including an empty one, gives
        // "S".
        return if (userVtPermissions.contains(UserPermission.PERM_IS_DRIVER)) "D" else "S"
    }

    fun formatOffDutyTimeDeferred(offDutyTimeDeferred: Duration): String {
        // Off Duty Time Deferred outside 0..2 hours is not sent in the value record;
        // an empty value is returned instead
        return if (Duration.ZERO <= offDutyTimeDeferred && offDutyTimeDeferred <= Duration(7200000L)) {
            // Hours, then minutes, each padded to two digits with no separator: 1 h 30 min prints
            // "0130". The inclusive 7,200,000 ms bound prints "0200".
            PeriodFormatterBuilder()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendHours()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendMinutes()
                    .toFormatter()
                    .print(offDutyTimeDeferred.toPeriod())
        } else ""
    }

    fun formatExemptDriver(exemptionFlag: Boolean): String {
        return if (exemptionFlag) "E" else "0"
    }

    fun formatMalDiagIndicator(hasActiveEvents: Boolean): String {
        return if (hasActiveEvents) "1" else "0"
    }

}
