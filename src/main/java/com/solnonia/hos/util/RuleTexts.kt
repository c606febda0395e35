/*
 * Turns hours-of-service rule types, limits and warnings into localized text for notifications.
 * getMessageViolation and getMessageWarning both build on getTitle, which looks up the rule's
 * title resource and, for rules whose enum name contains CYCLE, wraps it with the driver's cycle
 * description. Every duration goes through formatHoursMinutes and every clock time is printed as
 * HH:mm, so both kinds of message show times in the same form.
 */
package com.solnonia.hos.util

import android.content.Context
import androidx.annotation.StringRes
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverWarning
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R

/** The string resource of the rule's title. */
private val RDrivingRuleType.title: Int
    /**
     * The when is an expression with no else branch, so it has to cover every rule type; adding an
     * RDrivingRuleType value breaks compilation until that value gets a title resource here.
     */
    @StringRes get() = when (this) {
        RDrivingRuleType.BREAK_DRIVE_HOURS -> R.string.rule_title_BREAK_DRIVE_HOURS
        RDrivingRuleType.SHIFT_DRIVE_HOURS -> R.string.rule_title_SHIFT_DRIVE_HOURS
        RDrivingRuleType.SHIFT_ELAPSED_HOURS -> R.string.rule_title_SHIFT_ELAPSED_HOURS
        RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC -> R.string.rule_title_SHIFT_ELAPSED_HOURS_PESSIMISTIC
        RDrivingRuleType.CYCLE_DUTY_HOURS -> R.string.rule_title_CYCLE_DUTY_HOURS
        RDrivingRuleType.MEX_BREAK_DRIVE_HOURS -> R.string.rule_title_MEX_BREAK_DRIVE_HOURS
        RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS -> R.string.rule_title_MEX_SHIFT_DRIVE_HOURS
        RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS -> R.string.rule_title_CAN12_1_DAILY_DRIVE_HOURS
        RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS -> R.string.rule_title_CAN12_2_DAILY_DUTY_HOURS
        RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS -> R.string.rule_title_CAN13_1_SHIFT_DRIVE_HOURS
        RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS -> R.string.rule_title_CAN13_2_SHIFT_DUTY_HOURS
        RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS -> R.string.rule_title_CAN13_3_SHIFT_ELAPSED_HOURS
        RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC -> R.string.rule_title_CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC
        RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS -> R.string.rule_title_CAN14_1AND2_DAILY_OFF_DUTY_10HOURS
        RDrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS -> R.string.rule_title_CAN14_3_DAILY_OFF_DUTY_2HOURS
        RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS -> R.string.rule_title_CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS
        RDrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS -> R.string.rule_title_CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS
        RDrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS -> R.string.rule_title_CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS
        RDrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS -> R.string.rule_title_CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS
        RDrivingRuleType.CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS -> R.string.rule_title_CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS
        RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS -> R.string.rule_title_CAN25_MAN_24OFF_DUTY_HOURS
        RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS -> R.string.rule_title_CAN26_CYCLE1_DUTY_HOURS
        RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS -> R.string.rule_title_CAN27A_CYCLE2_DUTY_HOURS
        RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS -> R.string.rule_title_CAN27B_CYCLE2_24OFF_DUTY_HOURS
        RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS -> R.string.rule_title_CAN63_OIL_WELL_CYCLE_DUTY_HOURS
        RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS -> R.string.rule_title_CAN_CYCLE_DRIVE_HOURS
        RDrivingRuleType.ALBERTA_BREAK_HOURS -> R.string.rule_title_ALBERTA_BREAK_HOURS
        RDrivingRuleType.CAN_DAILY_DRIVE_HOURS -> R.string.rule_title_CAN_DAILY_DRIVE_HOURS
        RDrivingRuleType.CAN_DAILY_DUTY_HOURS -> R.string.rule_title_CAN_DAILY_DUTY_HOURS
        RDrivingRuleType.CAN_SHIFT_DRIVE_HOURS -> R.string.rule_title_CAN_SHIFT_DRIVE_HOURS
        RDrivingRuleType.CAN_SHIFT_DUTY_HOURS -> R.string.rule_title_CAN_SHIFT_DUTY_HOURS
        RDrivingRuleType.CAN_SHIFT_ELAPSED_HOURS -> R.string.rule_title_CAN_SHIFT_ELAPSED_HOURS
        RDrivingRuleType.CAN_DAILY_OFF_DUTY_HOURS -> R.string.rule_title_CAN_DAILY_OFF_DUTY_HOURS
        RDrivingRuleType.CAN_24MAN_OFF_DUTY_HOURS -> R.string.rule_title_CAN_24MAN_OFF_DUTY_HOURS
        RDrivingRuleType.CAN_CYCLE1_DUTY_HOURS -> R.string.rule_title_CAN_CYCLE1_DUTY_HOURS
        RDrivingRuleType.CAN_CYCLE2_DUTY_HOURS -> R.string.rule_title_CAN_CYCLE2_DUTY_HOURS
        RDrivingRuleType.CAN_CYCLE2_24OFF_DUTY_HOURS -> R.string.rule_title_CAN_CYCLE2_24OFF_DUTY_HOURS
        RDrivingRuleType.CAN_OIL_WELL_SERVICE -> R.string.rule_title_CAN_OIL_WELL_SERVICE
    }


/**
 * This is decided by the enum name, not by the resource. CAN26_CYCLE1_DUTY_HOURS and
 * CAN_CYCLE_DRIVE_HOURS count as cycle rules and SHIFT_DRIVE_HOURS does not, so renaming a rule
 * type can change its title.
 */
private val RDrivingRuleType.isCycleRule: Boolean
    get() = name.contains("CYCLE")

/** The rule's title for notifications; cycle rules name the driver's cycle. */
fun getTitle(ruleType: RDrivingRuleType, context: Context, cycle: RCycle): String {
    // getMessageViolation and getMessageWarning call getTitle for each message, so the title is
    // resolved against the given context's resources every time.
    val title = context.getString(ruleType.title)
    // For a cycle rule, the resolved title and cycle.desc fill rule_title_cycle_format as its
    // first and second arguments. The resource has to take them in that order.
    return if (ruleType.isCycleRule) context.getString(R.string.rule_title_cycle_format, title, cycle.desc) else title
}

/** The message of a violation of [limit] of the rule, stated at [now]. */
fun getMessageViolation(ruleType: RDrivingRuleType, context: Context, cycle: RCycle, now: DateTime, limit: Duration): String =
    context.getString(
        R.string.rule_violation_format, getTitle(ruleType, context, cycle), formatHoursMinutes(limit), now.toString("HH:mm")
    )

/** The message of a warning: how long until the rule's limit runs out at the warning's time. */
fun getMessageWarning(ruleType: RDrivingRuleType, context: Context, cycle: RCycle, now: DateTime, warning: RDriverWarning): String =
    context.getString(
        R.string.rule_warning_format, getTitle(ruleType, context, cycle), formatHoursMinutes(warning.limit),
        formatHoursMinutes(warning.left(now)), warning.timestamp.toString("HH:mm")
    )

/** h:mm, e.g. 11:00 or 0:30; negative durations count as zero. */
private fun formatHoursMinutes(duration: Duration): String {
    // Clamping before dividing keeps a negative duration from printing as -1:-30 (from -90
    // minutes), so a limit that has already passed reads 0:00.
    val minutes = maxOf(duration.standardMinutes, 0L)
    // Example: 90 minutes gives 90 / 60 = 1 and 90 % 60 = 30, so 1:30, and 660 minutes gives
    // 11:00. Hours do not wrap at 24, so 1500 minutes gives 25:00.
    return String.format("%d:%02d", minutes / 60, minutes % 60)
}

/** The name of the reset after which drive time is gained. */
fun RGainTimeAt.Which.getLabel(context: Context): String = context.getString(
    when (this) {
        // The when is an argument expression and has no else, so each Which value needs a label
        // here; a new value breaks compilation until it is mapped.
        RGainTimeAt.Which.RESET_COMPLETE -> R.string.gain_time_reset_complete
        RGainTimeAt.Which.SHIFT_RESET -> R.string.gain_time_shift_reset
        RGainTimeAt.Which.CYCLE_RESET -> R.string.gain_time_cycle_reset
    }
)
