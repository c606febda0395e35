package com.solnonia.vtlib.form.model

/** An inspection report is being filled in until it is certified. */
enum class DvirStatus {
    /**
     * A report is in one of these two states only.
     */
    IN_PROGRESS,
    CERTIFIED
}
