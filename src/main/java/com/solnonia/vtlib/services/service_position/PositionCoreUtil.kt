package com.solnonia.vtlib.services.service_position

import android.content.Context
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.util.AccountPropertyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The position services' shared dependencies, as the application graph provides them (one for the
 * application): the application state whose [EldPos] the events read, the account's location
 * settings, the event creators, the screens, the terminals and the vehicle-bus streams.
 */
class PositionCoreUtil(
    context: Context,
    val applicationScope: CoroutineScope,
    val applicationState: ApplicationState,
    val accountPropertyUtil: AccountPropertyUtil,
    val eventFactory: EventFactory,
    val activityInitializerFactory: ActivityInitializerFactory,
    val terminalDao: TerminalDao,
    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {
    /**
     * The application context, because this object is shared app-wide and holding an activity or
     * service context would keep it alive.
     */
    val appContext: Context = context.applicationContext
}
