/*
 * Wraps a whole-hour count, and computes one between two date times through KotlinxDuration's
 * toStandardHours.
 */
package com.solnonia.hosrules.time

class KotlinxHours(override val hours: Int) : Hours

interface Hours {
    val hours: Int

    companion object {
        fun hoursBetween(start: DateTime, end: DateTime): Hours {
            return KotlinxDuration(start, end).toStandardHours()
        }
    }
}
