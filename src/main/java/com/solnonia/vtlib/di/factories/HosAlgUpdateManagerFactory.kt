/*
 * Pairs one user session with a fixed set of application-wide helpers, database helpers, a
 * coroutine scope and three StateFlows of vehicle and vehicle-bus events, and hands them all to a
 * new DriverHosAlgUpdateManager. The factory is built once with those shared objects, and only the
 * session differs between calls. Every manager it makes therefore reads the same flows and runs in
 * the same application scope. Because the flows are StateFlows, a manager that starts collecting
 * late still sees the latest event held in each.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context
import com.solnonia.hos.manager.DriverHosAlgUpdateManager
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.IHosAlgUpdateManager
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
import kotlinx.coroutines.flow.StateFlow

/** Makes each user session's HOS update manager from the application's shared services. */
class HosAlgUpdateManagerFactory(
    private val context: Context,
    private val syncHelper: SyncHelper,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val appUtils: AppUtils,
    private val devicePrefs: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val driverCalcDbHelper: DriverCalcDbHelper,
    private val driverStatusSender: DriverStatusSender,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val applicationScope: CoroutineScope,
    private val userUtils: UserUtils,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
) {
    /**
     * Returns a new manager on each call and keeps no reference to it, so calling twice for one
     * session yields two managers. The arguments are positional and follow the manager's parameter
     * order, which differs from this class's constructor order.
     */
    fun create(userSession: IUserSession): IHosAlgUpdateManager = DriverHosAlgUpdateManager(
        context,
        userSession,
        accountPropertyUtil,
        appUtils,
        driverDailyUtil,
        devicePrefs,
        driverStatusSender,
        vehicleUpdatedEvents,
        vbusChangedEvents,
        vbusConnectionChangedEvents,
        eventFactory,
        activityInitializerFactory,
        integrationPointsPublisher,
        driverCalcDbHelper,
        driverHistoryDbHelper,
        syncHelper,
        applicationScope,
        userUtils,
    )
}
