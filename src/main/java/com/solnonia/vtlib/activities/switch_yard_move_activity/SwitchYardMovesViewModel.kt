package com.solnonia.vtlib.activities.switch_yard_move_activity

import androidx.lifecycle.ViewModel
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * State of the switch-yard-moves screen; it resolves further dependencies from [applicationComponent].
 */
class SwitchYardMovesViewModel(
    private val applicationComponent: ApplicationComponent,
    private val applicationState: ApplicationState,
    private val scope: CoroutineScope,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : ViewModel()
