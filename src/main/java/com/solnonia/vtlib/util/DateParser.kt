/*
 * Converts date-time strings from many serializations into DateTime values by trying a fixed list
 * of formatter patterns one after another. Patterns with a Z offset field are built with
 * withOffsetParsed(); the others are pinned to TimeZone.UTC, so text with no offset is read as
 * UTC. The public parseDateTime() walks the list and stops at the first formatter that succeeds,
 * while the private overload turns an IllegalArgumentException into null. Because the first
 * success wins, the order of the chain decides which pattern applies when more than one would fit.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.DateTimeFormat
import com.solnonia.hosrules.time.DateTimeFormatter
import com.solnonia.hosrules.time.TimeZone

object DateParser {

    /**
     * Date-only pattern in UTC; public, and also the seventh step of the chain.
     */
    val utcDateOnlyFormat = DateTimeFormat
            .forPattern("yyyy-MM-dd")
            .withZone(TimeZone.UTC)

    /**
     * The quoted 'Z' is matched as literal text, not parsed as an offset; the UTC zone supplies
     * the offset.
     */
    private val iso8601D = DateTimeFormat
            .forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'") /* ISO 8601 WITHOUT FRACTIONAL SECOND  */
            .withZone(TimeZone.UTC)

    /**
     * Public counterpart of iso8601D with three-digit milliseconds; the last ISO step in the
     * chain.
     */
    val iso8601F = DateTimeFormat
            .forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") /* ISO 8601 WITH FRACTIONAL SECOND  */
            .withZone(TimeZone.UTC)

    /**
     * Space-separated date and time with a numeric offset, such as 2021-03-04 05:06:07+0100;
     * second in the chain, so such strings keep their own offset.
     */
    private val tzFormatNoMillis = DateTimeFormat
            .forPattern("yyyy-MM-dd HH:mm:ssZ") /* with timezone and w/out millisecond precision  */
            .withOffsetParsed()

    private val tzFormat = DateTimeFormat
            .forPattern("yyyy-MM-dd HH:mm:ss.SSSZ") /* with timezone */
            .withOffsetParsed()

    /**
     * Date with offset but no time; tried before utcDateOnlyFormat so an attached offset is not
     * dropped.
     */
    private val tzDateOnlyFormat = DateTimeFormat
            .forPattern("yyyy-MM-ddZ") /* with timezone */
            .withOffsetParsed()

    /**
     * Same layout as tzFormatNoMillis without the offset field, so the wall time is taken as UTC.
     */
    private val utcFormatNoMillis = DateTimeFormat
            .forPattern("yyyy-MM-dd HH:mm:ss") /* w/out millisecond precision  */
            .withZone(TimeZone.UTC)

    private val utcFormat = DateTimeFormat
            .forPattern("yyyy-MM-dd HH:mm:ss.SSS")
            .withZone(TimeZone.UTC)

    /**
     * Month-first with a 12-hour clock (hh) and an AM/PM marker (aa).
     */
    private val utcSilverlightDefault = DateTimeFormat
            .forPattern("MM/dd/yyyy hh:mm:ss aa") /* Legacy Silverlight default serialization format  */
            .withZone(TimeZone.UTC)

    /**
     * Tue, 30 Oct 2007 11:11:11 GMT
     */
    private val utcJavascriptDefault = DateTimeFormat
            .forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'") /* Legacy Javascript default serialization format    GMT IS NOT AUTOMATICALLY APPENDED!!!  */
            .withZone(TimeZone.UTC)

    /**
     * ISO layout with the T separator but no offset, fixed to UTC like the other offset-free
     * patterns.
     */
    private val iso8601A = DateTimeFormat
            .forPattern("yyyy-MM-dd'T'HH:mm:ss") /* ISO 8601 WITHOUT MILLISEC NOR TIMEZONE  */
            .withZone(TimeZone.UTC)

    private val iso8601B = DateTimeFormat
            .forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS") /* ISO 8601 WITHOUT TIMEZONE  */
            .withZone(TimeZone.UTC)

    private val iso8601C = DateTimeFormat
            .forPattern("yyyy-MM-dd'T'HH:mm:ssZ") /* ISO 8601 */
            .withOffsetParsed()

    private val iso8601E = DateTimeFormat
            .forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ") /* ISO 8601  */
            .withOffsetParsed()

    /**
     * Four compact yyyyMMdd variants follow, split by whether milliseconds and an offset are
     * present.
     */
    private val bigEndianNoDelimA = DateTimeFormat
            .forPattern("yyyyMMdd HH:mm:ss") /* big-endian, no delimiter */
            .withZone(TimeZone.UTC)

    private val bigEndianNoDelimB = DateTimeFormat
            .forPattern("yyyyMMdd HH:mm:ss.SSS")
            .withZone(TimeZone.UTC)

    private val bigEndianNoDelimC = DateTimeFormat
            .forPattern("yyyyMMdd HH:mm:ssZ")
            .withOffsetParsed()

    private val bigEndianNoDelimD = DateTimeFormat
            .forPattern("yyyyMMdd HH:mm:ss.SSSZ")
            .withOffsetParsed()

    /**
     * Day-first with dashes; custom1 to custom4 below use the same four-way split of milliseconds
     * and offset.
     */
    private val littleEndianA = DateTimeFormat
            .forPattern("dd-MM-yyyy HH:mm:ss")
            .withZone(TimeZone.UTC)

    private val littleEndianB = DateTimeFormat
            .forPattern("dd-MM-yyyy HH:mm:ss.SSS")
            .withZone(TimeZone.UTC)

    private val littleEndianC = DateTimeFormat
            .forPattern("dd-MM-yyyy HH:mm:ssZ")
            .withOffsetParsed()

    private val littleEndianD = DateTimeFormat
            .forPattern("dd-MM-yyyy HH:mm:ss.SSSZ")
            .withOffsetParsed()

    /**
     * Month-first with slashes and a 24-hour clock, unlike utcSilverlightDefault.
     */
    private val custom1 = DateTimeFormat
            .forPattern("MM/dd/yyyy HH:mm:ss")
            .withZone(TimeZone.UTC)

    private val custom2 = DateTimeFormat
            .forPattern("MM/dd/yyyy HH:mm:ss.SSS")
            .withZone(TimeZone.UTC)

    private val custom3 = DateTimeFormat
            .forPattern("MM/dd/yyyy HH:mm:ssZ")
            .withOffsetParsed()

    private val custom4 = DateTimeFormat
            .forPattern("MM/dd/yyyy HH:mm:ss.SSSZ")
            .withOffsetParsed()

    // European date time format
    private val custom5 = DateTimeFormat
            .forPattern("dd.MM.yyyy'T'HH:mm:ss")
            .withZone(TimeZone.UTC)

    /**
     * Dot-separated day-first date with a T separator and a numeric offset; the final step of the
     * chain.
     */
    private val custom6 = DateTimeFormat
            .forPattern("dd.MM.yyyy'T'HH:mm:ssZ")
            .withOffsetParsed()

    /**
     *  Tries parsing the raw date-time string with a variety of formats, in order; returns null if none matches.
     */
    fun parseDateTime(dateTimeString: String): DateTime? {

        // Starts with the most complete ISO form, milliseconds plus offset; each later step runs
        // only while every earlier one has returned null.
        var dateTime: DateTime? = parseDateTime(dateTimeString, iso8601E)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, tzFormatNoMillis)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, tzFormat)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, tzDateOnlyFormat)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, utcFormatNoMillis)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, utcFormat)
        // A bare date such as 2021-03-04 fails the earlier patterns, which need a time or an
        // offset, and is first matched here.
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, utcDateOnlyFormat)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, utcSilverlightDefault)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, utcJavascriptDefault)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, iso8601A)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, iso8601B)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, iso8601C)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, iso8601D)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, iso8601F)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, bigEndianNoDelimA)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, bigEndianNoDelimB)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, bigEndianNoDelimC)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, bigEndianNoDelimD)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, littleEndianA)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, littleEndianB)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, littleEndianC)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, littleEndianD)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, custom1)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, custom2)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, custom3)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, custom4)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, custom5)
        if (dateTime == null) dateTime = parseDateTime(dateTimeString, custom6)

        // Null when no formatter in the chain accepts the string.
        return dateTime
    }

    /**
     * Wraps one attempt so a rejected string becomes null; only IllegalArgumentException is
     * caught, so any other exception from the formatter reaches the caller of parseDateTime().
     */
    private fun parseDateTime(s: String, formatter: DateTimeFormatter): DateTime? {

        try {
            return formatter.parseDateTime(s)
        } catch (e: IllegalArgumentException) {
            return null
        }
    }
}
