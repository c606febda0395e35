package com.solnonia.vtlib.model.impl

/** The vehicle's condition that a certified inspection report states. */
enum class DvirCondition(val label: String) {
    /**
     * The label is fixed English text, not a string resource.
     */
    SATISFACTORY("Satisfactory"),
    DEFECTS_CORRECTED("Defects corrected"),
    UNSATISFACTORY("Unsatisfactory"),
    NO_DEFECT_FOUND("No defect found")
}
