/*
 * Builds periods from a Duration, or from the span between two DateTimes through KotlinxDuration.
 */
@file:JvmName("PeriodKt")

package com.solnonia.hosrules.time

fun Period(duration: Duration): Period {
    return duration.castToKotlinx().toPeriod()
}

fun Period(startDateTime: DateTime, endDateTime: DateTime): Period =
    KotlinxDuration(startDateTime, endDateTime).toPeriodWithDays()
