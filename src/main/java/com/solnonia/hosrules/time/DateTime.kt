package com.solnonia.hosrules.time

import kotlinx.datetime.Instant

/**
 * Fields are read as local wall-clock time in the default zone; month is 1-based, since it is
 * passed on as monthNumber.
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
 * timezoneId must be a zone id that kotlinx TimeZone.of accepts, otherwise construction throws.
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
 * The instant comes from epoch milliseconds and is viewed in the default zone.
 */
fun DateTime(millis: Long): DateTime = KotlinxDateTime.create(millis)

fun DateTime(millis: Long, timezoneId: String): DateTime = KotlinxDateTime.create(millis, timezoneId)

fun DateTime(): DateTime = KotlinxDateTime.now()

/**
 * Parses an ISO-8601 date time string, or a date-only string as the start of that day
 *
 * @param isoString string formatted like `2022-06-08T04:05:06Z`
 */
fun DateTime(isoString: String): KotlinxDateTime = KotlinxDateTime.create(isoString)

/**
 * Only the instant is carried over; any klock offset is dropped.
 */
fun com.soywiz.klock.DateTime.toKotlinx(): Instant = Instant.fromEpochMilliseconds(unixMillisLong)
