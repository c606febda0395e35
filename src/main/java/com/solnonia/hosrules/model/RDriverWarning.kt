/*
 * An immutable warning that pairs a driving rule type, its limit and the moment the warning
 * applies. Warnings sort by timestamp first and then by rule-type name. Equality and hashing use
 * all three fields.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration

class RDriverWarning(
    val drivingRuleType: RDrivingRuleType,
    val limit: Duration,
    val timestamp: DateTime
) : Comparable<RDriverWarning> {
  
  /**
   * The Duration is built from the given instant and this warning's timestamp, in that order.
   */
  fun left(instant: DateTime): Duration {
    return Duration(instant, timestamp)
  }
  
  /**
   * The limit plays no part in ordering. Two warnings with the same timestamp and rule type
   * compare as 0 even when their limits differ. Ties on timestamp are broken by the enum
   * constant's name, not its ordinal.
   */
  override operator fun compareTo(other: RDriverWarning): Int {
    val cmp = timestamp.compareTo(other.timestamp)
    return if (0 == cmp) {
      drivingRuleType.name.compareTo(other.drivingRuleType.name)
    } else {
      cmp
    }
  }
  
  override fun toString(): String {
    // This reads the current clock, so the same warning prints with or without the "Future "
    // prefix depending on when it is printed.
    val future = if (timestamp > DateTime.now()) {
      "Future "
      // Future warning
    } else {
      ""
    }
    return future + "Violation of $drivingRuleType at ${timestamp}"
  }
  
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is RDriverWarning) return false
    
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
