package com.solnonia.vtlib.model.impl

/**
 * State of the link to the vehicle bus device, in the order a connection goes through them.
 */
enum class ConnectionStatus {
    /**
     * Reordering the constants changes ordinal() and compareTo.
     */
    DISCONNECTED,
    CONNECTING,
    DEVICE_FOUND,
    CONNECTED,
    DATA_RECEIVED;

    /** Connected once the link is up, whether or not data has arrived yet. */
    val isConnected: Boolean
        get() = this == CONNECTED || this == DATA_RECEIVED
}
