/*
 * Exposes the last vehicle as a read-only StateFlow that starts with no vehicle.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The driver's vehicle as last updated. */
class VehicleEvents(
    private val scope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * A StateFlow always has a value, so collectors first receive the null vehicle until one is
     * set.
     */
    private val _vehicleUpdatedEvents = MutableStateFlow(VehicleUpdatedEvent(null))
    val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent> = _vehicleUpdatedEvents
}
