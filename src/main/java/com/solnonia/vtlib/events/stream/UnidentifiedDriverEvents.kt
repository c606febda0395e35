/*
 * Two streams carry unidentified driving records, one for accepted and one for rejected. Each
 * publish launches an emit in the given scope, so the caller returns at once, and the record
 * reaches only those collecting at that time.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/** Unidentified driving records a driver accepted as their own or rejected. */
class UnidentifiedDriverEvents(
    private val scope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * This is a default MutableSharedFlow with no replay, so a record published before a collector
     * starts is never seen by that collector.
     */
    private val _acceptUvaEvents = MutableSharedFlow<IDriverHistory>()
    val acceptUvaEvents: SharedFlow<IDriverHistory> = _acceptUvaEvents

    private val _rejectUvaEvents = MutableSharedFlow<IDriverHistory>()
    val rejectUvaEvents: SharedFlow<IDriverHistory> = _rejectUvaEvents

    fun publishAcceptUvaEvent(history: IDriverHistory) {
        scope.launch(dispatcherProvider.computation) { _acceptUvaEvents.emit(history) }
    }

    fun publishRejectUvaEvent(history: IDriverHistory) {
        scope.launch(dispatcherProvider.computation) { _rejectUvaEvents.emit(history) }
    }
}
