package com.solnonia.hosrules.model

/** Record status of a history event; only active records take part in the calculations. */
enum class RecordStatus {
    Active, InactiveChanged, InactiveChangeRequested, InactiveChangeRejected
}

/**
 * isNotActive is the exact negation, so every inactive status counts alike.
 */
val RecordStatus.isActive: Boolean get() = this == RecordStatus.Active
val RecordStatus.isNotActive: Boolean get() = this != RecordStatus.Active
