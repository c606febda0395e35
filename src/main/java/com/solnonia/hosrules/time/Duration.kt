package com.solnonia.hosrules.time

/**
 * A negative duration results when end is before start.
 */
fun Duration(start: DateTime, end: DateTime): Duration = KotlinxDuration(start, end)

// Splits the milliseconds into whole seconds and the remaining nanoseconds
fun Duration(millis: Long): Duration = KotlinxDuration(millis / 1000, millis % 1000 * 1_000_000L)

/**
 * Parsing and its failure behaviour for malformed input come from KotlinxDuration.parse.
 */
fun Duration(isoString: String): Duration = KotlinxDuration.parse(isoString)

/**
 * All the factories below build whole seconds with zero nanoseconds.
 */
fun getSeconds(seconds: Int): Duration = KotlinxDuration(seconds.toLong(), 0L)
fun getMinutes(minutes: Int): Duration = KotlinxDuration(minutes.toLong() * 60, 0L)
/**
 * The 60L literal widens the product to Long, so large hour counts do not overflow Int.
 */
fun getHours(hours: Int): Duration = KotlinxDuration(hours * 60L * 60L, 0L)
/**
 * Fractions of a second are truncated, for example 1.5 hours gives 5400 seconds.
 */
fun getHours(hours: Double): Duration = KotlinxDuration((hours * 60 * 60).toLong(), 0L)
/**
 * A calendar day is counted here as exactly 86400 seconds, whatever the daylight saving changes.
 */
fun getDays(days: Int): Duration = KotlinxDuration(days.toLong() * 24 * 60L * 60L, 0L)
