/*
 * Predicate over driver history entries that holds when calcDuration, taken at the constructor's
 * instant, is strictly over one minute; exactly one minute fails.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

class AlbertaBreakLongerThanOneMinute(private val instant: DateTime) : (RDriverHistory) -> Boolean {
    override fun invoke(it: RDriverHistory) = it.calcDuration(instant) > Duration.standardMinutes(1)
}
