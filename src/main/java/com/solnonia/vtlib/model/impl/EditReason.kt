package com.solnonia.vtlib.model.impl

/** A reason the account offers for editing a history record; only enabled ones are offered. */
data class EditReason(
    val reason: String,
    val isEnabled: Boolean = true
) {
    /**
     * Returns only the reason text, so widgets that list items by toString show it directly.
     */
    override fun toString(): String = reason
}
