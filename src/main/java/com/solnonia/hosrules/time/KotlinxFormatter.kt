/*
 * Formats and parses DateTime text with a Klock pattern, patching the pattern before use and the
 * printed text after it. An optional zone, set through withZone on this same instance, decides
 * whether parsing keeps the offset read from the text, and which zone printing uses.
 */
package com.solnonia.hosrules.time

import com.soywiz.klock.PatternDateFormat
import com.soywiz.klock.parse

/**
 * Wrapper include all common variations used in the project that are not supported correctly by Klock
 */
@Suppress("unused")
class KotlinxFormatter private constructor(
    private val format: PatternDateFormat,
    private var zone: kotlinx.datetime.TimeZone? = null
): DateTimeFormatter {

    constructor(format: String): this(PatternDateFormat(format.fixKlockTimeZoneFormatSpecifier().fixKlockTimeZoneOffSetFormatSpecifier()))

    override fun parseDateTime(dateTimeStr: String): DateTime {
        val kd = format.parse(dateTimeStr)
        // Without a zone, the parsed instant keeps the offset read from the text. With a zone, the
        // parsed local wall-clock reading is placed in that zone.
        return if (zone == null) {
            KotlinxDateTime(kd.utc.toKotlinx(), kd.offset.toKotlinx())
        } else {
            KotlinxDateTime(kd.local.toKotlinx(), zone!!)
        }
    }

    override fun print(instant: DateTime): String {
        if (instant !is KotlinxDateTime)
            throw IllegalArgumentException("Using KotlinxFormatter with a non-Kotlinx datetime")

        // The steps run inside out: Klock formatting, removal of GMT, replacement of the
        // <timezone_id> token, then the UTC rewrite.
        return fixUTCTimeZoneOffset(
            replaceTimeZoneIdToken(
                (
                    if (zone == null)
                        format.format(instant.toKlock())
                    else
                        format.format(instant.toKlock(zone!!))
                )
                // Remove unnecessary "GMT"
                .fixKlockDateTimeUnnecessaryGMT()
            )
        )
    }

    override fun print(localDate: LocalDate): String {
        return print(localDate.toDateTimeAtStartOfDay())
    }

    /**
     * Mutates and returns this instance, so every holder of it sees the new zone. A null argument
     * leaves the current zone as it is.
     */
    override fun withZone(zone: TimeZone?): DateTimeFormatter = apply {
        zone?.let { this.zone = zone.castToKotlinx() }
    }

    private fun replaceTimeZoneIdToken(text: String): String {
        return zone?.let {
            text.replace("<timezone_id>", it.id)
        } ?: text
    }

    /**
     * With an XXX pattern, each Z in the text becomes +00:00; otherwise each UTC becomes Z.
     */
    private fun fixUTCTimeZoneOffset(text: String): String {
        return if (format.format.contains("XXX"))
            text.replace("Z", "+00:00")
        else if (text.contains("UTC"))
            text.replace("UTC", "Z")
        else
            text
    }

    override fun withOffsetParsed(): DateTimeFormatter = this

}
