/*
 * Declares the date-time abstraction that the rules code uses, plus constructor-like top-level
 * functions that all build KotlinxDateTime instances. Each value pairs an instant with a time
 * zone. The zone decides calendar fields such as hourOfDay, while comparisons work on the instant.
 * Factories given no zone id fall back to the default zone that KotlinxDateTime resolves through
 * KotlinxTimeZone.getDefault().
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.Instant

interface DateTime : Comparable<DateTime> {
    val millis: Long

    val timezone: TimeZone

    fun withZone(timeZone: TimeZone): DateTime

    fun withDate(year: Int, month: Int, dayOfMonth: Int): DateTime

    fun withTime(hourOfDay: Int, minuteOfHour: Int, secondOfMinute: Int, millisOfSecond: Int): DateTime

    fun withTime(localTime: LocalTime): DateTime

    fun withTimeAtStartOfDay(): DateTime

    fun toDateTime(timeZone: TimeZone): DateTime

    fun toDateTime(): DateTime

    fun toLocalDate(): LocalDate

    fun toLocalTime(): LocalTime

    val year: Int

    val dayOfYear: Int

    val dayOfMonth: Int

    val millisOfDay: Int

    val hourOfDay: Int

    val minuteOfHour: Int

    val minuteOfDay: Int

    val secondOfMinute: Int

    val monthOfYear: Int

    fun isBefore(other: DateTime): Boolean

    fun isAfter(other: DateTime): Boolean

    /**
     * Accepts null, and the KotlinxDateTime implementation returns false for it.
     */
    fun isEqual(other: DateTime?): Boolean

    fun isAfter(millis: Long): Boolean

    operator fun plus(millis: Long): DateTime

    operator fun plus(duration: Duration): DateTime

    fun plusDays(days: Int): DateTime

    fun plusHours(hours: Int): DateTime

    fun plusMillis(millis: Int): DateTime

    fun plusSeconds(seconds: Int): DateTime

    fun plusMinutes(minutes: Int): DateTime

    operator fun minus(millis: Long): DateTime

    operator fun minus(duration: Duration): DateTime

    fun minusDays(days: Int): DateTime

    fun minusMillis(millis: Int): DateTime

    fun toString(pattern: String): String

    fun castToKotlinx(): Instant

    companion object {
        /**
         * Upper bound of 1 January 2500 at midnight, used as an open-ended end marker. The null
         * argument is the zone id, left to the factory's default.
         */
        val MAX_DATE_TIME: KotlinxDateTime = KotlinxDateTime.create(2500, 1, 1, 0, 0, 0, 0, null as String?)

        fun now(): DateTime {
            return KotlinxDateTime.now()
        }
    }
}

/**
 * Omitted time parts default to zero, so DateTime(2022, 6, 8) is local midnight of that day in the
 * default zone.
 */
fun DateTime(
    year: Int,
    month: Int,
    day: Int,
    hour: Int = 0,
    minute: Int = 0,
    second: Int = 0,
    millisecond: Int = 0
): DateTime = KotlinxDateTime.create(year, month, day, hour, minute, second, millisecond, null)

/**
 * The zone id is resolved by kotlinx TimeZone.of, which throws for an unknown id.
 */
fun DateTime(
    year: Int,
    month: Int,
    day: Int,
    hour: Int,
    minute: Int,
    second: Int,
    millisecond: Int,
    timezoneId: String
): DateTime = KotlinxDateTime.create(year, month, day, hour, minute, second, millisecond, timezoneId)

/**
 * Epoch milliseconds, read in the default zone.
 */
fun DateTime(millis: Long): DateTime = KotlinxDateTime.create(millis)

fun DateTime(millis: Long, timezoneId: String): DateTime = KotlinxDateTime.create(millis, timezoneId)

/**
 * Same as DateTime.now(): the current instant in the default zone.
 */
fun DateTime(): DateTime = KotlinxDateTime.now()

/**
 * Parses an ISO-8601 date time string, or a date-only string as the start of that day
 *
 * @param isoString string formatted like `2022-06-08T04:05:06Z`
 */
fun DateTime(isoString: String): KotlinxDateTime = KotlinxDateTime.create(isoString)

/**
 * Converts a klock DateTime through its Unix milliseconds taken as a Long.
 */
fun com.soywiz.klock.DateTime.toKotlinx(): Instant = Instant.fromEpochMilliseconds(unixMillisLong)
