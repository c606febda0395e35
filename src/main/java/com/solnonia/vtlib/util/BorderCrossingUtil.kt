package com.solnonia.vtlib.util

import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope

/**
 * Border crossings of the selected vehicle, built by the graph (AppModule) from what it needs;
 * nothing in the app asks it anything yet.
 */
class BorderCrossingUtil(
    private val scope: CoroutineScope,
    private val applicationState: ApplicationState,
    private val devicePrefs: VtDevicePreferences,
    private val driverDailyUtil: DriverDailyUtil,
    private val driverStatusSender: DriverStatusSender,
    private val eventFactory: EventFactory,
    private val activityInitializerFactory: ActivityInitializerFactory,
    private val stateBoundariesUtil: StateBoundariesUtil,
    private val syncHelper: SyncHelper
)
