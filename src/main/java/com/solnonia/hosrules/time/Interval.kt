/*
 * Builds each Interval as a KotlinxInterval from two DateTimes or two millisecond values.
 */
package com.solnonia.hosrules.time

fun Interval(start: DateTime, end: DateTime): Interval {
    return KotlinxInterval(start, end)
}

fun Interval(startMillis: Long, endMillis: Long): Interval {
    return KotlinxInterval(startMillis, endMillis)
}
