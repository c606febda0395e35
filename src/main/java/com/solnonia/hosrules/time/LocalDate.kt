/*
 * Date abstraction backed by kotlinx LocalDate, with factories for parsing ISO text and for the
 * current date.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.Clock
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.LocalDate as KxLocalDate

interface LocalDate : Comparable<LocalDate> {

    val year: Int

    val monthOfYear: Int

    val dayOfMonth: Int

    val beginningOfWeek: LocalDate

    fun toDateTime(time: LocalTime): DateTime

    fun toDateTime(time: LocalTime, timeZone: TimeZone): DateTime

    fun toDateTimeAtCurrentTime(): DateTime

    fun toDateTimeAtStartOfDay(): DateTime

    fun toDateTimeAtStartOfDay(timeZone: TimeZone): DateTime

    fun minusDays(days: Int): LocalDate

    fun plusDays(days: Int): LocalDate

    fun castToKotlinx(): KxLocalDate

    fun toString(format: String): String

    companion object {
        fun parse(str: String): LocalDate {
            // Throws if the text is not a valid ISO date.
            val localDate = KxLocalDate.parse(str)
            return KotlinxLocalDate(localDate)
        }

        fun now(): LocalDate {
            // Uses the configured default zone, so after TimeZone.setDefault the date near
            // midnight can differ from the system zone's date.
            val localDate = Clock.System.now().toLocalDateTime(TimeZone.getDefault().castToKotlinx()).date
            return KotlinxLocalDate(localDate)
        }
    }

    override fun hashCode(): Int
}
