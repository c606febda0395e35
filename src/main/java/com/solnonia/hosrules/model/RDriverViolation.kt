/*
 * Records one violation of a driving rule type, with its limit and time, and orders violations by
 * time and then by rule type name.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

class RDriverViolation(
    val drivingRuleType: RDrivingRuleType,
    val limit: Duration,
    val timestamp: DateTime
) : Comparable<RDriverViolation> {

    /**
     * Violations with equal timestamps are ordered alphabetically by rule type name. The limit is
     * not compared, so two violations that differ only in limit compare as 0.
     */
    override fun compareTo(other: RDriverViolation): Int {
        val result = timestamp.compareTo(other.timestamp)
        return when (result == 0) {
            true -> drivingRuleType.name.compareTo(other.drivingRuleType.name)
            false -> result
        }
    }

    override fun toString(): String {
        // The Future prefix depends on the clock when toString is called, so the same violation
        // can print differently later.
        return "${if (timestamp > DateTime.now()) "Future " else ""}Violation of $drivingRuleType at $timestamp"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RDriverViolation) return false

        if (drivingRuleType != other.drivingRuleType) return false
        if (limit != other.limit) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = drivingRuleType.hashCode()
        result = 31 * result + limit.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }
}
