/*
 * Chooses a DateTimeUtil pattern by the showSeconds flag, rounds durations to whole minutes and
 * gives min and max for DateTime and Duration values.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import java.util.Locale

fun DateTime.formatTime(use24HourFormat: Boolean = false, showSeconds: Boolean = false): String {
    return if (showSeconds) {
        DateTimeUtil.formatHhMmSs(this, use24HourFormat)
    } else {
        DateTimeUtil.formatHhMm(this, use24HourFormat)
    }
}

fun DateTime.format(
    use24HourFormat: Boolean = false,
    showSeconds: Boolean = false,
    locale: Locale
): String {
    return if (showSeconds) {
        DateTimeUtil.formatMMMddyyyyHHmmss(this, use24HourFormat, locale)
    } else {
        DateTimeUtil.formatMMMddyyyyHHmm(this, use24HourFormat, locale)
    }
}

fun Duration.roundDownToMinute(): Duration {
    // Kotlin's % keeps the sign, so this truncates toward zero: 90500 ms becomes 60000, and -90500
    // ms becomes -60000.
    return this.minus(Duration(this.millis % 60000L))
}

fun Duration.roundToNearestMinute(): Duration {
    // Adding half a minute before truncating rounds half up: 89999 ms becomes 60000, and 90000 ms
    // becomes 120000.
    return this.plus(Duration(30000L)).roundDownToMinute()
}

fun minOf(a: DateTime, b: DateTime): DateTime {
    return if (a < b) a else b
}

fun maxOf(a: DateTime, b: DateTime): DateTime {
    return if (a > b) a else b
}

fun minOf(a: Duration, b: Duration): Duration {
    return if (a < b) a else b
}

fun minOf(vararg durations: Duration): Duration {
    // With one argument the loop does not run and that value is returned.
    if (durations.isEmpty()) throw UnsupportedOperationException("Empty array can't be reduced.")
    var min = durations[0]
    for (i in 1..durations.lastIndex) {
        min = minOf(min, durations[i])
    }
    return min
}

fun maxOf(a: Duration, b: Duration): Duration {
    return if (a > b) a else b
}
