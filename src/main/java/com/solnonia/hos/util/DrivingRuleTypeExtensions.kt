package com.solnonia.hos.util

import com.solnonia.hosrules.model.RDrivingRuleType

/**
 * fromString matches names exactly and case-sensitively, and a null name never matches.
 */
object DrivingRuleTypeExtensions {
    /** The rule type stored under this name, or [default] for a missing or unknown name. */
    fun fromString(name: String?, default: RDrivingRuleType): RDrivingRuleType =
        RDrivingRuleType.entries.firstOrNull { it.name == name } ?: default
}
