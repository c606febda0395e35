/*
 * Holds the app-wide collaborators a device manager is built with and hands them, together with
 * the vehicle and worker handler supplied on each call, to a new DataReaderVbusDeviceManager. The
 * service's coroutine scope becomes the manager's application scope, so the manager's coroutines
 * share the service's scope.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the device manager for the vehicle the vbus service reads, working on the service's
 * worker thread.
 */
class VbusManagerFactory(
    private val userSession: IUserSession,
    private val serviceScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val dmConnStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val vbusDataReaderFactory: VbusDataReaderFactory,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val eventFactory: EventFactory,
    private val unidentifiedDriverEvents: UnidentifiedDriverEvents,
    private val vbusEvents: VbusEvents
) {

    /**
     * Each call builds a separate manager with nothing cached. Two calls for the same vehicle give
     * two managers, each with its own start and dispose.
     */
    fun create(vbusVehicle: VbusVehicle, workerHandler: Handler): IVbusManager =
        DataReaderVbusDeviceManager(
            vbusVehicle,
            userSession,
            workerHandler,
            dmConnStatusDbHelper,
            eldMalfunctionDbHelper,
            devicePrefs,
            vbusDataReaderFactory,
            eventFactory,
            vbusEvents,
            serviceScope
        )
}
