package com.solnonia.hosrules.model

/** The hours-of-service limits the rules keep a clock for. */
enum class RDrivingRuleType {
    // USA, 49 CFR 395.3 / 395.5
    BREAK_DRIVE_HOURS,
    SHIFT_DRIVE_HOURS,
    SHIFT_ELAPSED_HOURS,
    SHIFT_ELAPSED_HOURS_PESSIMISTIC,
    CYCLE_DUTY_HOURS,

    // Mexico
    MEX_BREAK_DRIVE_HOURS,
    MEX_SHIFT_DRIVE_HOURS,

    // Canada, SOR/2005-313 (section numbers in the names)
    CAN12_1_DAILY_DRIVE_HOURS,
    CAN12_2_DAILY_DUTY_HOURS,
    CAN13_1_SHIFT_DRIVE_HOURS,
    CAN13_2_SHIFT_DUTY_HOURS,
    CAN13_3_SHIFT_ELAPSED_HOURS,
    CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC,
    CAN14_1AND2_DAILY_OFF_DUTY_10HOURS,
    CAN14_3_DAILY_OFF_DUTY_2HOURS,
    CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS,
    CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS,
    CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS,
    CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS,
    CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS,
    CAN25_MAN_24OFF_DUTY_HOURS,
    CAN26_CYCLE1_DUTY_HOURS,
    CAN27A_CYCLE2_DUTY_HOURS,
    CAN27B_CYCLE2_24OFF_DUTY_HOURS,
    CAN63_OIL_WELL_CYCLE_DUTY_HOURS,
    CAN_CYCLE_DRIVE_HOURS,
    ALBERTA_BREAK_HOURS,

    // Generic Canadian names that the app maps to the numbered ones above
    CAN_DAILY_DRIVE_HOURS,
    CAN_DAILY_DUTY_HOURS,
    CAN_SHIFT_DRIVE_HOURS,
    CAN_SHIFT_DUTY_HOURS,
    CAN_SHIFT_ELAPSED_HOURS,
    CAN_DAILY_OFF_DUTY_HOURS,
    CAN_24MAN_OFF_DUTY_HOURS,
    CAN_CYCLE1_DUTY_HOURS,
    CAN_CYCLE2_DUTY_HOURS,
    CAN_CYCLE2_24OFF_DUTY_HOURS,
    CAN_OIL_WELL_SERVICE,
}

/** The elapsed-hours rules that have a pessimistic twin. */
val RDrivingRuleType.isOptimistic: Boolean
    get() = this == RDrivingRuleType.SHIFT_ELAPSED_HOURS || this == RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS

/**
 * This is true only for the two PESSIMISTIC constants, each paired with the optimistic rule of the
 * same name without the suffix.
 */
val RDrivingRuleType.isPessimistic: Boolean
    get() = this == RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC ||
        this == RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC

/** The country whose regulation the rule belongs to: Mexican and Canadian (Alberta too) rules by their prefix, the rest US. */
val RDrivingRuleType.country: RCountry
    get() = when {
        name.startsWith("MEX_") -> RCountry.Mexico
        // Every CAN-prefixed name, the generic ones included, and ALBERTA_BREAK_HOURS count as
        // Canada. Any other name without MEX_ counts as USA, so a new constant must carry the
        // right prefix.
        name.startsWith("CAN") || name.startsWith("ALBERTA") -> RCountry.Canada
        else -> RCountry.USA
    }
