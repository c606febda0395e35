/*
 * Predicate that keeps history entries whose eventTime is strictly before the captured instant; an
 * entry stamped exactly at it is rejected.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.time.DateTime

class AlbertaEventBeforeInstant(private val instant: DateTime) : (RDriverHistory) -> Boolean {
    override fun invoke(it: RDriverHistory) = it.eventTime < instant
}
