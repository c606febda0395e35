package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.vbus.managers.IVbusManager
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory

/**
 * Builds what the vbus service runs for one vehicle: the device manager on the service's worker
 * thread, the live processing for the session, and the cached processing when the device has an
 * unidentified driver's session.
 */
class VbusCoreFactory(
    private val appContext: Context,
    private val devicePrefs: VtDevicePreferences,
    val handler: Handler,
    val sharedPreferences: SharedPreferences,
    val userSession: IUserSession,
    private val vbusManagerFactory: VbusManagerFactory,
    private val vbusProcessingFactory: VbusProcessingFactory
) {

    fun create(vbusVehicle: VbusVehicle): VbusCore {
        // The manager is built on the service's worker handler.
        val vbusManager = vbusManagerFactory.create(vbusVehicle, handler)
        // The cached processing exists only while the application has an unidentified driver's
        // session. It shares the manager with the live processing.
        val cacheProcessing = VtApplication.instance.appComponent.applicationState.unidentifiedDriverSession?.let {
            vbusProcessingFactory.createVbusCacheProcessing(vbusVehicle, vbusManager)
        }
        // The live processing starts the manager.
        val processing = vbusProcessingFactory.createVbusProcessing(userSession, vbusVehicle, vbusManager)
        return VbusCore(vbusManager, processing, cacheProcessing)
    }
}

/** One vehicle's manager and processing, stopped together. */
class VbusCore(
    val vbusManager: IVbusManager,
    val vbusProcessing: AbstractVbusProcessing,
    val vbusCacheProcessing: VbusCacheProcessing?
) {
    /** The processing disposes the manager. */
    fun dispose() {
        // The cached processing is disposed first, while the shared manager is still alive.
        vbusCacheProcessing?.dispose()
        vbusProcessing.dispose()
    }
}
