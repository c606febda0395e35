/*
 * Wraps a rule warning with its warning interval and message and gives warnings a sort order: by
 * timestamp, then rule type name, then interval.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

class DriverWarning(
    val dw: RDriverWarning,
	private val timeWarningCreated: DateTime,
	val warnInterval: Duration,
	val warnMessage: String
) : Comparable<DriverWarning> {

    val drivingRuleType = dw.drivingRuleType
    private val limit = dw.limit
    /**
     * left is taken from the clock once, at construction, so it keeps that value however late it
     * is read.
     */
    private val left = dw.left(DateTime.now())
    val timestamp = dw.timestamp

    override fun compareTo(other: DriverWarning): Int {
		
        var result: Int = timestamp.compareTo(other.timestamp)
        if (result != 0) {
            return result
        }

        // Ties are broken by the rule type's name as text, so the order is alphabetical, not
        // declaration order.
        result = drivingRuleType.name.compareTo(other.drivingRuleType.name)
        if (result != 0) {
            return result
        }

        return warnInterval.compareTo(other.warnInterval)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverWarning) return false
        if (!super.equals(other)) return false
        if (warnInterval != other.warnInterval) return false

        return true
	}

    override fun hashCode(): Int {
		var result = super.hashCode()
		result = 31 * result + timeWarningCreated.hashCode()
		result = 31 * result + warnMessage.hashCode()
		return result
    }
}
