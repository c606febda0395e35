/*
 * Time helpers: cuts a Duration down to whole minutes and picks the earliest of several DateTime
 * values.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import kotlin.comparisons.minOf

/**
 * For example, 90_500 ms minus 30_500 gives 60_000.
 */
fun Duration.roundDownToMinute(): Duration = minus(Duration(millis % 60_000L))

fun minOf(vararg dateTimeArray: DateTime): DateTime {
    if (dateTimeArray.isEmpty()) throw UnsupportedOperationException("Empty array can't be reduced.")

    var min = dateTimeArray[0]
    for (i in 1..dateTimeArray.lastIndex) {
        min = minOf(min, dateTimeArray[i])
    }

    return min
}
