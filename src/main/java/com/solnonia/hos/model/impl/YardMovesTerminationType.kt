package com.solnonia.hos.model.impl

/**
 * What ends yard moves automatically.
 */
enum class YardMovesTerminationType {
    /**
     * SPEED is the only termination condition defined.
     */
    SPEED
}
