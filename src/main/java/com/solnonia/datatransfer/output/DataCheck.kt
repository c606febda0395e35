/*
 * Computes check values for an event record, a file line and a whole file. calcEventDataCheck
 * formats an event's fields into strings through HosDataFormatter and sums their character values
 * with calcDataCheck. It then folds that sum to one byte by rotating and XOR-ing. The line and
 * file variants apply the same folding to a sum the caller supplies, the file one over two bytes.
 * The class holds no state.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.Duration
import kotlin.math.min

class DataCheck {

    // Sums the character values of the event's fields and folds them into an 8-bit check value
    fun calcEventDataCheck(
        h: IDriverHistory,
        previousH: IDriverHistory?,
        includesOdometer: Boolean,
        country: RCountry
    ) : Int {

        // The numeric type and code are added directly, not as characters. For certification
        // events the certification count replaces the code, capped at the code.
        var valueComposite = h.eventType.type + if (h.eventType == Certify) {
            min(h.certificationCount, h.eventType.code)
        } else {
            h.eventType.code
        }

        valueComposite += calcDataCheck(h.eventTime.toString("MMddyy"))
        valueComposite += calcDataCheck(h.eventTime.toString("HHmmss"))

        // This flag is passed to every distance and hours formatter below. It is true only when
        // odometer data is included and the event is neither a power type nor PC.
        val isPowerType = includesOdometer && !isPowerType(h.eventType) && h.eventType !is PC

        valueComposite += when {
            // These events contribute the distance and hours accumulated since the previous event.
            // With no previous event both baselines are zero, so the totals themselves are used.
            h.eventType.type == 1 || isInterType(h.eventType) || isPcOrYmType(h.eventType) -> {

                val previousOdometerKm = previousH?.odometerKm ?: 0.0
                val previousEngineHours = previousH?.engineHours ?: Duration.ZERO

                val accumulatedMiles = h.odometerKm - previousOdometerKm
                val accumulatedHours = h.engineHours - previousEngineHours

                calcDataCheck(
                    HosDataFormatter.formatAccumulatedVehicleMiles(
                        accumulatedMiles,
                        isPowerType
                    )
                ) + calcDataCheck(
                    HosDataFormatter.formatElapsedEngineHours(
                        accumulatedHours,
                        isPowerType
                    )
                )
            }
            else -> {
                calcDataCheck(
                    HosDataFormatter.formatTotalVehicleMiles(
                        h.odometerKm,
                        isPowerType
                    )
                ) + calcDataCheck(
                    HosDataFormatter.formatTotalEngineHours(
                        h.engineHours,
                        isPowerType
                    )
                )
            }
        }

        valueComposite += calcDataCheck(
            HosDataFormatter.formatLatLonValue(
                h.latitude,
                includesOdometer,
                isCanada(country)
            )
        )

        valueComposite += calcDataCheck(
            HosDataFormatter.formatLatLonValue(
                h.longitude,
                includesOdometer,
                isCanada(country)
            )
        )

        // Only the letters and digits of the VIN and username count; any other character adds
        // zero.
        valueComposite += calcDataCheck(h.vin)
        valueComposite += calcDataCheck(h.username)

        return calculateEventDataCheck(valueComposite)
    }

    fun calcDataCheck(word: String): Int {
        var value = 0
        for (i in word.indices) {
            value += getDecimalValue(word[i])
        }
        return value
    }

    /**
     * Example: a sum of 129 (0x81) rotates to 0x40C, the XOR with 0x96 gives 0x49A, and masking
     * leaves 0x9A.
     */
    private fun calculateEventDataCheck(value: Int) = (rotateLeft(value and 0xFF, 3) xor 0x96) and 0xFF

    fun calculateLineDataCheck(value: Int) = (rotateLeft(value and 0xFF, 3) xor 0x96) and 0xFF

    // Rotates each byte of the low 16 bits separately, then XORs with 0x969C
    fun calculateFileDataCheck(value: Int): Int {
        val first = rotateLeft(value and 0xFF, 3) and 0XFF
        val second = rotateLeft(value shr 8, 3) shl 8
        // Infix calls bind left to right, so the XOR happens before the 16-bit mask.
        return (first or second) xor 0x969C and 0XFFFF
    }

    /**
     * Digits map to 0–9, capitals to 17–42 and lowercase letters to 49–74, so "AB9" sums to
     * 17+18+9=44.
     */
    private fun getDecimalValue(char: Char) = when {
        char.isDigit() -> char - '0'
        char.isLetter() && char.isUpperCase() -> char - 'A' + 17
        char.isLetter() && char.isLowerCase() -> char - 'a' + 49
        else -> 0
    }

    /**
     * Only the low byte is rotated, and bits pushed past bit 7 are kept rather than dropped, so
     * callers mask the result.
     */
    private fun rotateLeft(value: Int, numRotations: Int) =
        (value and 0xFF).shl(numRotations) or (value and 0xFF).ushr(java.lang.Byte.SIZE - numRotations)
}
