package com.solnonia.vtlib.util

import android.text.TextUtils
import com.solnonia.hos.util.DrivingRuleTypeExtensions
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import java.util.TreeSet
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses and serializes lists of [RDriverViolation] as JSON.
 */
object DriverViolationUtil {

    /**
     * Parses a JSON string into a sorted list of [RDriverViolation] objects.
     * Example JSON:
     *
     *     {
     *         "DriverViolations": [
     *             {
     *             "drivingRuleType": "BREAK_DRIVE_HOURS",
     *             "timestamp": "2015-06-15T03:28:00.000Z",
     *             "violationLimit": "PT42H0M0S"
     *           },
     *             {
     *              "drivingRuleType": "CAN_DAILY_DRIVE_HOURS",
     *              "timestamp": "2015-06-15T03:28:00.000Z",
     *              "violationLimit": "PT42H0M0S"
     *             }
     *         ]
     *     }
     *
     * @param json The JSON string to parse.
     *
     * @return The list of violations, empty for a null or blank string.
     */
    fun parseJson(json: String?): List<RDriverViolation> {
        // The string is trimmed of control characters and spaces before the emptiness check, so
        // whitespace-only input returns an empty list instead of throwing in the JSONObject
        // constructor.
        return if (json == null || TextUtils.isEmpty(json.trim { it <= ' ' })) {
            emptyList()
        } else {
            val violationsObj = JSONObject(json)
            readFeed(violationsObj)
        }
    }

    /**
     * Loads the [RDriverViolation]s from a JSON
     * @param root The root JSON object.
     * @return The list of violations.
     */
    private fun readFeed(root: JSONObject): List<RDriverViolation> {
        // A TreeSet sorts by RDriverViolation's natural ordering, and entries that compare equal
        // are dropped, so duplicates collapse to one.
        val violations = TreeSet<RDriverViolation>()

        // optJSONArray returns null when the key is absent, in which case an empty list is
        // returned.
        val violationsArray = root.optJSONArray("DriverViolations") ?: return emptyList()
        val arraySize = violationsArray.length()

        if (arraySize > 0) {
            var i = 0
            while (i < arraySize) {
                val outerObj = violationsArray.getJSONObject(i)

                val violation = readDriverViolation(outerObj)

                violations.add(violation)
                i++
            }
        }

        return violations.toList()
    }

    /**
     * Reads a single violation from a JSON object.
     * @param root The JSON object to parsed to an [RDriverViolation]
     * @return The [RDriverViolation] parsed from the JSON object.
     */
    private fun readDriverViolation(root: JSONObject): RDriverViolation {
        val drivingRuleTypeStr = root.optString("drivingRuleType")
        // An unrecognized or missing rule name falls back to BREAK_DRIVE_HOURS, so bad input is
        // silently classified rather than rejected.
        val drivingRuleType = DrivingRuleTypeExtensions.fromString(
            drivingRuleTypeStr,
            RDrivingRuleType.BREAK_DRIVE_HOURS
        )
        // optString returns an empty string for a missing key, and that empty string is passed
        // straight to the DateTime constructor.
        val timestamp = DateTime(root.optString("timestamp"))

        // The sources are read in order: "limit" (written by serialize), then "violationLimit"
        // (the form shown in the example), then "iconLabel" read as whole hours. The first
        // non-empty one wins. A non-numeric iconLabel throws NumberFormatException.
        val limit = if (root.optString("limit") != "") {
            Duration(root.optString("limit"))
        } else if (root.optString("violationLimit") != "") {
            Duration(root.optString("violationLimit"))
        } else if (root.optString("iconLabel") != "") {
            Duration.standardHours(root.optString("iconLabel").toLong())
        } else {
            Duration.ZERO
        }

        return RDriverViolation(drivingRuleType, limit, timestamp)
    }

    @Suppress("unused")
    fun serialize(violations: List<RDriverViolation>): String {
        val jObj = JSONObject()
        val violationsArray = JSONArray()

        violations.forEach { violationsArray.put(serializeDriverViolation(it)) }

        jObj.put("DriverViolations", violationsArray)
        return jObj.toString()
    }

    private fun serializeDriverViolation(violation: RDriverViolation): JSONObject {
        val jObj = JSONObject()

        // The rule is written under its mapped name, so parsing reads back the mapped constant and
        // not the generic one that was serialized.
        jObj.put("drivingRuleType", serializeDrivingRule(violation.drivingRuleType).name)
            .put("timestamp", violation.timestamp.toString())
            .put("limit", violation.limit.serialize())

        return jObj
    }

    private fun serializeDrivingRule(drivingRule: RDrivingRuleType): RDrivingRuleType {
        // The generic Canadian rule types map to their specific numbered forms. All other types
        // are written unchanged.
        return when(drivingRule) {
            RDrivingRuleType.CAN_DAILY_DRIVE_HOURS -> RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS
            RDrivingRuleType.CAN_DAILY_DUTY_HOURS -> RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS
            RDrivingRuleType.CAN_SHIFT_DRIVE_HOURS -> RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS
            RDrivingRuleType.CAN_SHIFT_DUTY_HOURS -> RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS
            RDrivingRuleType.CAN_SHIFT_ELAPSED_HOURS -> RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS
            RDrivingRuleType.CAN_DAILY_OFF_DUTY_HOURS -> RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS
            RDrivingRuleType.CAN_24MAN_OFF_DUTY_HOURS -> RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS
            RDrivingRuleType.CAN_CYCLE1_DUTY_HOURS -> RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS
            RDrivingRuleType.CAN_CYCLE2_DUTY_HOURS -> RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS
            RDrivingRuleType.CAN_CYCLE2_24OFF_DUTY_HOURS -> RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS
            RDrivingRuleType.CAN_OIL_WELL_SERVICE -> RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS
            else -> drivingRule
        }
    }
}
