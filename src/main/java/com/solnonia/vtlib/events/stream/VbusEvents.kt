/*
 * Keeps the bus state in two StateFlows that are set synchronously and two replay-free SharedFlows
 * that are emitted from coroutines in the given scope. Unverified builders reach only their own
 * stream and never change the latest reading.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The vehicle bus streams: the latest reading and the connection state (both hold their current
 * value), every validated reading, and every reading before validation.
 */
class VbusEvents(
    private val scope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * Starts with no reading. A StateFlow notifies only when the new value differs, so publishing
     * an equal reading twice gives collectors a single update.
     */
    private val _vbusChangedEvents = MutableStateFlow(VbusChangedEvent(null))
    val vbusChangedEvents: StateFlow<VbusChangedEvent> = _vbusChangedEvents

    /**
     * Starts as disconnected until a status is published, and new collectors receive this value
     * first.
     */
    private val _vbusConnectionChangedEvents = MutableStateFlow(VbusConnectionChangedEvent(ConnectionStatus.DISCONNECTED))
    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent> = _vbusConnectionChangedEvents

    private val _vbusDataEvents = MutableSharedFlow<VbusData>()
    val vbusDataEvents: SharedFlow<VbusData> = _vbusDataEvents

    private val _unverifiedVbusDataEvents = MutableSharedFlow<VbusData.Builder>()
    val unverifiedVbusDataEvents: SharedFlow<VbusData.Builder> = _unverifiedVbusDataEvents

    fun publishVbusChangedEvent(vbusData: VbusData?) {
        _vbusChangedEvents.value = VbusChangedEvent(vbusData)
    }

    fun publishConnectionChangedEvent(connectionStatus: ConnectionStatus) {
        _vbusConnectionChangedEvents.value = VbusConnectionChangedEvent(connectionStatus)
    }

    /** A validated reading becomes the latest one and goes to the reading subscribers. */
    fun publishVbusDataEvent(vbusData: VbusData) {
        // Set synchronously, before the emit is launched. This way vbusChangedEvents holds this
        // reading when the call returns, even if no one collects vbusDataEvents.
        publishVbusChangedEvent(vbusData)
        scope.launch(dispatcherProvider.computation) { _vbusDataEvents.emit(vbusData) }
    }

    fun publishUnverifiedVbusDataEvent(vbusDataBuilder: VbusData.Builder) {
        scope.launch(dispatcherProvider.computation) { _unverifiedVbusDataEvents.emit(vbusDataBuilder) }
    }
}
