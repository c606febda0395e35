package com.solnonia.hosrules.time

import kotlinx.datetime.LocalDateTime

interface LocalTime : Comparable<LocalTime> {

    fun getHourOfDay(): Int

    fun getMinuteOfHour(): Int

    fun getSecondOfMinute(): Int

    fun getMillisOfSecond(): Int

    fun getMillisOfDay(): Int

    fun castToKotlinx(): LocalDateTime

    fun toString(format: String): String

    companion object {
        /**
         * Stored as a LocalDateTime on 1 January of year 0, so only its time fields count when
         * comparing times of day.
         */
        val MIDNIGHT: LocalTime = KotlinxLocalTime(LocalDateTime(0, 1, 1, 0, 0, 0, 0))

        /**
         * Converts milliseconds since midnight, e.g. 3600000 is 01:00.
         */
        fun fromMillisOfDay(millisOfDay: Long): LocalTime {
            return KotlinxLocalTime.fromMillisOfDay(millisOfDay)
        }

        fun parse(parseString: String): LocalTime {
            return KotlinxLocalTime.parse(parseString)
        }
    }
}
