package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.DateTimeFormat
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.Period
import com.solnonia.hosrules.time.PeriodFormatter
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hosrules.time.getHours
import java.util.Locale

/**
 * Helper class for all date and time formatting.
 */
object DateTimeUtil {

    val MAX_DATE_TIME = DateTime.MAX_DATE_TIME
    val MAX_DURATION = Duration.MAX_DURATION

    private val fmtDayOfWeekMmDd: KotlinxFormatter
    private val fmtDayOfWeekMmDdYy: KotlinxFormatter

    private val fmtFullDayOfWeekMmDd: KotlinxFormatter
    private val fmtFullDay: KotlinxFormatter
    private val fmtDayOfWeekDd: KotlinxFormatter
    private val fmtMonthDayYear: KotlinxFormatter
    private val fmtTripTime: PeriodFormatter
    private val fmtHourMin: PeriodFormatter

    private const val DEFAULT_DATE_FORMAT = "EEE MM d, ''yy"
    private const val DEFAULT_DATE_FULL_FORMAT = "d-MMM-yy"
    private const val DEFAULT_DATE_FULL_FORMAT_NO_YEAR = "d-MM"
    private const val DEFAULT_TIME_FULL_FORMAT_NO_MEM = "HH:mm"

    init {
        fmtDayOfWeekMmDd = KotlinxFormatter("EEE MMM dd")
        fmtDayOfWeekMmDdYy = KotlinxFormatter("EEE MMM dd, yyyy")
        val fmtDateShort = KotlinxFormatter(DEFAULT_DATE_FORMAT)
        fmtFullDayOfWeekMmDd = KotlinxFormatter("EEEE MMM dd")
        fmtFullDay = KotlinxFormatter("EEEE")
        fmtDayOfWeekDd = KotlinxFormatter("EE dd")
        fmtMonthDayYear = KotlinxFormatter("MMM dd, yyyy")
        val fmtDateFull = DateTimeFormat.forPattern(DEFAULT_DATE_FULL_FORMAT + " " + DEFAULT_TIME_FULL_FORMAT_NO_MEM)
        val fmtDateFullNoYear = DateTimeFormat.forPattern("$DEFAULT_DATE_FULL_FORMAT_NO_YEAR HH:mm:ss")

        // Days are shown only when the period passed in carries a days field. Nothing here sets
        // printZero, so each field's output depends on the builder's default zero handling.
        fmtTripTime = PeriodFormatterBuilder()
            .appendDays().appendSuffix(" day ", " days ")
            .appendHours().appendSuffix(" hour ", " hours ")
            .appendMinutes().appendSuffix(" min ", " min ")
            .appendSeconds().appendSuffix(" sec", " sec").toFormatter()
        // printZeroNever leaves out a zero hour or a zero minute, so 60 minutes prints "1 hour"
        // and 5 minutes prints "5 minutes". A zero duration prints an empty string.
        fmtHourMin = PeriodFormatterBuilder()
            .appendHours().appendSuffix(" hour", " hours")
            .appendSeparator(" and ")
            .appendMinutes().appendSuffix(" minute", " minutes")
            .printZeroNever()
            .toFormatter()
    }

    /**
     * Format a duration using a pattern that matches the standard HH:MM or HH:MM:SS duration format.
     *
     * @param duration The duration to format.
     * @param use24HourFormat Determines whether seconds are included in the output.
     *
     * @return a formatted duration string.
     */
    fun format(duration: Duration, use24HourFormat: Boolean = false): String {

        // Each call builds a new builder because the seconds field is appended conditionally, so a
        // shared formatter could not serve both layouts.
        val fmtHrMinSec = PeriodFormatterBuilder()
            .printZeroAlways()
            .minimumPrintedDigits(2) // hour
            .appendHours()
            .appendSeparator(":")
            .printZeroAlways()
            .minimumPrintedDigits(2) // minute
            .appendMinutes()
            .appendSeparator(":")

        // If use24HourFormat then add seconds to the format and and don't round the duration to the nearest minute
        if (use24HourFormat) {
            // The builder is mutated in place and the result is discarded, so the chain must be
            // appended to the same builder before toFormatter is called.
            fmtHrMinSec.printZeroAlways()
                .minimumPrintedDigits(2) // second
                .appendSeconds()
                .appendSeparator(":")
        }

        val fmtDuration = fmtHrMinSec.toFormatter()

        // Make sure we're not trying to display a negative duration.
        val dur = if (use24HourFormat) {
            maxOf(duration, Duration.ZERO)
        } else {
            maxOf(duration, Duration.ZERO).roundDownToMinute()
        }

        return fmtDuration.print(dur.toPeriod())
    }

    /**
     * Format a duration with "h", "m" and "s" suffixes. Hours are shown from one hour on,
     * seconds below one hour or when requested.
     *
     * @param duration The duration to format.
     * @param use24HourFormat Determines whether seconds are always included.
     *
     * @return a formatted duration string.
     */
    fun formatHhMmSsWithSuffix(duration: Duration, use24HourFormat: Boolean = false): String {

        // The layout depends on the input: under one hour it shows minutes and seconds, such as
        // "5m07s", and from one hour on it shows hours and minutes, such as "2h5m". With
        // use24HourFormat, seconds are appended in both cases.
        val fmtDuration = PeriodFormatterBuilder().apply {
            // The check reads the raw duration, but printing clamps to zero, so a negative input
            // takes the under-one-hour layout and prints "0m00s".
            if (!duration.isShorterThan(getHours(1))) {
                appendHours().appendSuffix("h")
            }
            printZeroAlways().appendMinutes().appendSuffix("m")
            if (duration.isShorterThan(getHours(1)) || use24HourFormat) {
                printZeroAlways().minimumPrintedDigits(2).appendSeconds().appendSuffix("s")
            }
        }.toFormatter()

        return fmtDuration.print(maxOf(duration, Duration.ZERO).toPeriod())
    }

    fun formatHhMm(dateTime: DateTime, use24HourFormat: Boolean = false): String {
        return format("hh:mm a", "HH:mm", dateTime, use24HourFormat)
    }

    fun formatHhMmSs(dateTime: DateTime, use24HourFormat: Boolean = false): String {
        return format("hh:mm:ss a", "HH:mm:ss", dateTime, use24HourFormat)
    }

    /**
     * Format a date using a pattern that matches the standard form of "Sun Apr 01".
     *
     * @param date The date to format.
     *
     * @return a formatted date string
     */
    fun formatDayOfWeekMmDd(date: LocalDate, locale: Locale): String {
        // The locale argument is accepted but never passed to the shared formatter, and the same
        // holds for the sibling date methods below.
        return fmtDayOfWeekMmDd.print(date)
    }

    fun formatFullDayOfWeekMmDD(date: LocalDate, locale: Locale): String {
        return fmtFullDayOfWeekMmDd.print(date)
    }

    fun formatFullDay(date: LocalDate, locale: Locale): String {
        return fmtFullDay.print(date)
    }

    fun formatDayOfWeekDd(date: LocalDate, locale: Locale): String {
        return fmtDayOfWeekDd.print(date)
    }

    fun formatMonthDayYear(date: LocalDate, locale: Locale): String {
        return fmtMonthDayYear.print(date)
    }

    /**
     * Format a date using a pattern that matches the standard form of "Sat Oct 01, 2022".
     *
     * @param date The date to format.
     *
     * @return a formatted date string
     */
    fun formatDayOfWeekMmDdYy(date: LocalDate, locale: Locale): String {
        return fmtDayOfWeekMmDdYy.print(date)
    }

    /**
     * Format a date using a pattern that matches the standard form of "02/20/2022 02:45:55 PM EST".
     *
     * @param date The date to format.
     *
     * @return a formatted date string
     */
    fun formatMmDdYyyyHhMmSsAZzz(date: DateTime, use24HourFormat: Boolean = false, locale: Locale): String {
        return format("MM/dd/yyyy hh:mm:ss a zzz", "MM/dd/yyyy HH:mm:ss zzz", date, use24HourFormat, locale)
    }

    fun formatMmDdYyyyHhMmSsA(date: DateTime, use24HourFormat: Boolean = false, locale: Locale): String {
        return format("MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss", date, use24HourFormat, locale)
    }

    fun formatEEEMMMyyHHmm(dateTime: DateTime, use24HourFormat: Boolean = false, locale: Locale): String {
        // The 24-hour pattern here also carries seconds and an am/pm marker, so the two branches
        // differ by more than the hour style.
        return format("EEE d-MMM, yyyy hh:mm a", "EEE d-MMM, yyyy HH:mm:ss a", dateTime, use24HourFormat, locale)
    }

    /**
     * Format a date using a pattern that matches the standard form of "Jul 19, 2019  07:00 AM".
     *
     * @param dateTime The date to format.
     *
     * @return a formatted date string
     */
    fun formatMMMddyyyyHHmm(dateTime: DateTime, use24HourFormat: Boolean = false, locale: Locale): String {
        return format("MMM dd, yyyy  hh:mm a", "MMM dd, yyyy  HH:mm", dateTime, use24HourFormat, locale)
    }

    fun formatMMMddyyyyHHmmss(dateTime: DateTime, use24HourFormat: Boolean = false, locale: Locale): String {
        return format("MMM dd, yyyy  hh:mm:ss a", "MMM dd, yyyy  HH:mm:ss", dateTime, use24HourFormat, locale)
    }

    /**
     * Format using the given pattern in the default time zone.
     *
     * @param pattern The format to use.
     * @param dateTime The DateTime instance to format.
     * @param locale Not applied to the output.
     * @return The formatted date.
     */
    fun format(pattern: String, dateTime: DateTime, locale: Locale): String {
        // A fresh formatter is built per call from a caller-supplied pattern. An invalid pattern
        // fails here, at call time.
        val formatter = KotlinxFormatter(pattern)
        // The return value of withZone is not used, so output relies on withZone changing this
        // formatter in place.
        formatter.withZone(TimeZone.getDefault())

        return formatter.print(dateTime)
    }

    /**
     * Format using the given patterns in the default time zone.
     *
     * @param format12Hr The format to use for 12 hour display.
     * @param format24Hr The format to use for 24 hour display.
     * @param dateTime The DateTime instance to format.
     * @return The formatted date.
     */
    fun format(
        format12Hr: String,
        format24Hr: String,
        dateTime: DateTime,
        use24HourFormat: Boolean,
        locale: Locale = Locale.getDefault()
    ): String {

        // Check if we should display the date in 24 Hr format.
        return if (use24HourFormat) {
            val formatter = KotlinxFormatter(format24Hr)
            formatter.withZone(TimeZone.getDefault())
            formatter.print(dateTime)
        } else {
            val formatter = KotlinxFormatter(format12Hr)
            formatter.withZone(TimeZone.getDefault())
            formatter.print(dateTime)
        }
    }

    /**
     * Format the time worked with the standard pattern
     * <NUM_DAYS> "days" <NUM_HOURS> hours <NUM_MINUTES> "min" <NUM_SECONDS> "sec"
     *
     * @param timeWorked The amount of time worked.
     *
     * @return a formatted String of the time.
     */
    fun formatTripTime(timeWorked: Duration): String {
        // The Period is built directly from the duration instead of through toPeriod, so the
        // fields it yields decide whether the days part appears.
        val period = Period(timeWorked)
        return fmtTripTime.print(period)
    }

    fun formatHourMin(dur: Duration): String {
        // Rounds to the nearest minute before printing, so 89 seconds becomes "1 minute" and 90
        // seconds becomes "2 minutes".
        return fmtHourMin.print(dur.roundToNearestMinute().toPeriod())
    }
}
