/*
 * Keeps the HOS algorithm current for the driver signed into this session, reusing the shared
 * update flow of AbstractHosAlgUpdateManager and adding two driver-specific steps. After the base
 * setup runs, it re-sends this driver's status each time the vehicle-updated state changes. It
 * also drops any stored history entry whose time is still in the future. The subscription lives in
 * a private coroutine scope that exists from construction until dispose() cancels it, so
 * initializeHosAlg() must run before updates arrive and dispose() must run to stop them.
 */
package com.solnonia.hos.manager

import android.content.Context
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class DriverHosAlgUpdateManager(
    context: Context,
    val userSession: IUserSession,
    acctPropUtil: AccountPropertyUtil,
    appUtils: AppUtils,
    driverDailyUtil: DriverDailyUtil,
    devicePrefs: VtDevicePreferences,
    val driverStatusSender: DriverStatusSender,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>,
    eventFactory: EventFactory,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    driverCalcDbHelper: DriverCalcDbHelper,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    syncHelper: SyncHelper,
    applicationScope: CoroutineScope,
    userUtils: UserUtils,
) : AbstractHosAlgUpdateManager(
    context,
    userSession,
    acctPropUtil,
    appUtils,
    driverDailyUtil,
    devicePrefs,
    driverStatusSender,
    eventFactory,
    activityInitializerFactory,
    integrationPointsPublisher,
    driverCalcDbHelper,
    driverHistoryDbHelper,
    syncHelper,
    applicationScope,
    userUtils,
    vbusChangedEvents,
    vbusConnectionChangedEvent,

    ) {

    /**
     * This is a separate scope from applicationScope, so dispose() can cancel this subscription
     * alone; the SupervisorJob keeps one failed child from cancelling the rest of the scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())
    override fun initializeHosAlg() {
        super.initializeHosAlg()

        // A StateFlow delivers its current value to a new collector, so one status send happens
        // right after initialization and then one per new value; the event's content is ignored
        // and only this session's user is sent.
        vehicleUpdatedEvents.onEach {
            driverStatusSender.processDriverStatusUpdates(setOf(userSession), true, true)
        }.launchIn(coroutineScope)
    }

    override fun dispose() {
        super.dispose()
        // Cancelling here stops the vehicle-update collector, so no status sends run after
        // disposal.
        coroutineScope.cancel()
    }
    /**
     * Compares each entry's eventTime with the clock at filtering time: an entry exactly at now is
     * kept, one a second later is dropped.
     */
    override fun lookupDriverHistories(): List<IDriverHistory> = driverHistoryDbHelper
        .getAll(userServerId)
        .filter { driverHistory -> driverHistory.eventTime <= DateTime.now() }
}
