/*
 * Holds two hot streams with no replay. Each publish method emits from a new coroutine in the
 * given scope on the computation dispatcher, so the caller never waits. Subscribers collect the
 * read-only views.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hosrules.model.REventType
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/** The driver's streams: ELD logins and logouts, and recorded cargo securements. */
class DriverEvents(
    private val scope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * With no replay or buffer, an event emitted while nobody collects is dropped, and emit waits
     * until each current collector has taken it.
     */
    private val _loginLogoutEvents = MutableSharedFlow<REventType>()
    val loginLogoutEvents: SharedFlow<REventType> = _loginLogoutEvents

    private val _cargoSecurementEvents = MutableSharedFlow<CargoSecurementEvent>()
    val cargoSecurementEvents: SharedFlow<CargoSecurementEvent> = _cargoSecurementEvents

    /** Login or Logout. */
    fun publishLoginLogoutEvent(eventType: REventType) {
        scope.launch(dispatcherProvider.computation) { _loginLogoutEvents.emit(eventType) }
    }

    fun publishCargoSecurementEvent(event: CargoSecurementEvent) {
        scope.launch(dispatcherProvider.computation) { _cargoSecurementEvents.emit(event) }
    }
}
