/*
 * Prepares a driver history list for rule calculation. It puts a subclass-supplied time-zero
 * record in front of the given records, sorts them all by their own ordering, and then passes them
 * through setEndTimes.
 */
package com.solnonia.hosrules.manager

import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.DateTime

open class RHosAlgHelper {
    companion object {
        val START_OF_FIRST_DAY_IN_1970 = DateTime(0).withTimeAtStartOfDay().plusDays(1)
    }

    fun <H : IRDriverHistory> setupHistoryList(historyList: List<H>): List<H> {
        // sorted() uses IRDriverHistory.compareTo, so the time-zero record ends up wherever its
        // event time places it, not simply first.
        return (listOf(timeZeroHistory<H>()) + historyList).sorted().setEndTimes().toList()
    }

    protected open fun <H : IRDriverHistory> timeZeroHistory(): H {
        // The base class has no time-zero record, so setupHistoryList throws here unless a
        // subclass overrides this method.
        throw NullPointerException()
    }
}
