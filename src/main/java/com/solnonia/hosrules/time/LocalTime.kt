/*
 * Time-of-day abstraction whose kotlinx backing value is a LocalDateTime on a fixed date.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.LocalDateTime

fun LocalTime(hourOfDay: Int, minuteOfHour: Int, secondOfMinute: Int, millisOfSecond: Int): KotlinxLocalTime {
    // Fixed date year 0, January 1. Millis become nanoseconds: 250 becomes 250000000. Out-of-range
    // parts make the LocalDateTime constructor throw.
    return KotlinxLocalTime(LocalDateTime(0, 1, 1, hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond * 1000000))
}

interface LocalTime : Comparable<LocalTime> {

    val hourOfDay: Int

    val minuteOfHour: Int

    val secondOfMinute: Int

    val millisOfSecond: Int

    val millisOfDay: Int

    fun castToKotlinx(): LocalDateTime

    fun toString(format: String): String

    companion object {
        /**
         * Midnight on the same fixed date the factory uses, so comparisons line up.
         */
        val MIDNIGHT: LocalTime = KotlinxLocalTime(LocalDateTime(0, 1, 1, 0, 0, 0, 0))

        fun fromMillisOfDay(millisOfDay: Long): LocalTime {
            return KotlinxLocalTime.fromMillisOfDay(millisOfDay)
        }

        fun parse(parseString: String): LocalTime {
            return KotlinxLocalTime.parse(parseString)
        }
    }
}
