package com.solnonia.vtlib.form.view

/** The answer to one inspection point: not yet answered, passed, defective, or not applicable. */
enum class TriStateValue {
    /**
     * NEUTRAL means unanswered. Only DEFECTIVE counts as an issue in DvirCache.
     */
    NEUTRAL,
    PASSED,
    DEFECTIVE,
    NA
}
