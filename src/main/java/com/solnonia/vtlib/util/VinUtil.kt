package com.solnonia.vtlib.util

/**
 * Vehicle identification numbers (ISO 3779 / 49 CFR 565): 17 characters of digits and capital
 * letters other than I, O and Q, with a check digit in position 9.
 */
object VinUtil {

    /**
     * Position 9 holds the check digit itself and weighs 0; position 8 weighs 10.
     */
    private val WEIGHTS = intArrayOf(8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2)
    private const val LETTER_VALUES = "12345678-12345-7-9" // A..R; '-' marks the letters a VIN never uses (I, O, Q)

    private fun transliterate(c: Char): Int = when (c) {
        in '0'..'9' -> c - '0'
        in 'A'..'R' -> LETTER_VALUES[c - 'A'].let { if (it == '-') -1 else it - '0' }
        in 'S'..'Z' -> c - 'S' + 2
        else -> -1
    }

    /** True for a 17-character VIN whose check digit matches; null, blank and other forms are invalid. */
    @JvmStatic
    fun isValidVin(vin: String?): Boolean {
        if (vin == null || vin.length != 17) {
            return false
        }
        var sum = 0
        for (i in vin.indices) {
            val value = transliterate(vin[i])
            // Lower-case letters, I, O, Q and any other character fail here.
            if (value < 0) {
                return false
            }
            sum += value * WEIGHTS[i]
        }
        // For example, a sum of 123 gives 123 % 11 = 2, so position 9 must be '2'; a remainder of
        // 10 requires 'X'.
        val check = sum % 11
        val expected = if (check == 10) 'X' else '0' + check
        return vin[8] == expected
    }
}
