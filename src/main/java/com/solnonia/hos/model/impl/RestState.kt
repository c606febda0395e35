package com.solnonia.hos.model.impl

/**
 * Sync state of a stored model: in step with the server, changed locally and waiting to be sent,
 * or deleted locally and waiting for the server to confirm the delete. Stored by name.
 */
enum class RestState {
    /**
     * NONE means nothing is pending for sync, not that the state is unset.
     */
    NONE,
    DIRTY,
    DELETING
}
