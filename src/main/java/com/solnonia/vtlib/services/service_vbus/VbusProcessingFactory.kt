/*
 * Holds the service-scoped dependencies and passes them into each new VbusProcessing or
 * VbusCacheProcessing, so callers supply only the session, vehicle and manager. Both products
 * share serviceScope, the vehicle-updated stream and whatever manager the caller passes.
 * VbusCoreFactory creates the cache processing first, only when an unidentified-driver session
 * exists, then the live processing.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.vbus.managers.IVbusManager
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the processing of a vehicle's readings: the live processing for a session and the cached
 * processing for the unidentified driver.
 */
class VbusProcessingFactory(
    private val serviceScope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    private val dmConnStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val driverHistoryDbHelper: DriverHistoryDbHelper,
    private val eldEventActions: EldEventActions,
    private val malfunctionDbHelper: EldMalfunctionDbHelper,
    private val eventFactory: EventFactory,
    private val vehicleEvents: VehicleEvents,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val syncHelper: SyncHelper,
    private val unassignedInterEventDao: UnassignedInterEventDao,
    private val userPrefs: IUserPreferenceUtil,
    private val vbusDataDbHelper: VbusDataDbHelper,
    private val vbusEvents: VbusEvents,
    private val vbusProcessingDvirHelper: VbusProcessingDvirHelper
) {

    /**
     * Returned as AbstractVbusProcessing. It receives the whole VbusEvents plus the
     * vehicleUpdatedEvents flow of vehicleEvents, and its constructor subscribes to the manager's
     * readings before this returns.
     */
    fun createVbusProcessing(userSession: IUserSession, vbusVehicle: VbusVehicle, vbusManager: IVbusManager): AbstractVbusProcessing =
        VbusProcessing(
            assetDbHelper,
            serviceScope,
            dmConnStatusDbHelper,
            devicePrefs,
            dispatcherProvider,
            eldEventActions,
            malfunctionDbHelper,
            eventFactory,
            activityInitializerFactory,
            integrationPointsPublisher,
            syncHelper,
            userSession,
            vbusVehicle,
            vbusDataDbHelper,
            vbusManager,
            vbusProcessingDvirHelper,
            vbusEvents,
            vehicleEvents.vehicleUpdatedEvents
        )

    /**
     * Takes no session: it uses the factory's userPrefs instead, and needs neither the event
     * actions nor the database helpers beyond assets.
     */
    fun createVbusCacheProcessing(vbusVehicle: VbusVehicle, vbusManager: IVbusManager): VbusCacheProcessing =
        VbusCacheProcessing(
            serviceScope,
            assetDbHelper,
            devicePrefs,
            dispatcherProvider,
            eventFactory,
            vbusVehicle,
            userPrefs,
            vehicleEvents.vehicleUpdatedEvents,
            vbusManager
        )
}
