package com.solnonia.hosrules.time

import kotlinx.datetime.daysUntil
import kotlinx.datetime.periodUntil

interface Days {
    fun plus(days: Days): Days
    fun toStandardDuration(): Duration

    val days: Int

    fun castToKotlinx(): Int

    companion object {
        /**
         * Shared zero value; KotlinxDays is immutable, so sharing one instance is harmless.
         */
        val ZERO: Days = KotlinxDays(0)

        fun days(days: Int): Days = KotlinxDays(days)
        /**
         * Counts elapsed whole days between the two instants, not calendar dates in any zone.
         */
        fun daysBetween(start: DateTime, end: DateTime): Days = KotlinxDuration(start, end).toStandardDays()
        /**
         * Counts the total number of calendar days from start to end,
         * including those spanned by whole months.
         */
        fun daysBetween(start: LocalDate, end: LocalDate): Days = KotlinxDays(start.castToKotlinx().daysUntil(end.castToKotlinx()))
    }
}
