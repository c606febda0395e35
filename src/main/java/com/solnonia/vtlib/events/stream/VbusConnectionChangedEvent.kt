package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.model.impl.ConnectionStatus

/** The state of the link to the vehicle bus device. */
data class VbusConnectionChangedEvent(val connectionStatus: ConnectionStatus)
