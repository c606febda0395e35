/*
 * Reads an IOSiX ELD through the vendor's EldManager rather than through GATT code of its own.
 * startReader asks the manager to connect to the vehicle's MAC address and subscribes to one
 * broadcast type, handing the records to a callback built from the worker handler, the device
 * preferences and this reader. The connection-state callback acts only on a drop, posting a reset
 * request to the worker thread through the error handler. dispose disconnects the manager before
 * the base cleanup.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import com.iosix.eldblelib.EldBleConnectionStateChangeCallback
import com.iosix.eldblelib.EldBroadcastTypes
import com.iosix.eldblelib.EldManager
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import java.util.EnumSet

/**
 * Reads an IOSiX ELD through the IOSiX BLE library: its data records arrive at
 * IOSiXBleDataReaderEldDataBleCallback, which fills this reader's builder; a lost link resets the
 * connection.
 */
class IOSiXBleDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents
) {

    /**
     * Obtained with the application context; the same manager serves both startReader and dispose.
     */
    private val eldManager = EldManager.GetEldManager(appContext)

    private val connectionStateCallback = object : EldBleConnectionStateChangeCallback() {
        override fun onConnectionStateChange(newState: Int) {
            // Any other state, including a new connection, is ignored; the reset is posted so it
            // runs on the worker thread like the reader's other work, not on whatever thread the
            // library calls back on.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                workerHandler.post {
                    errorHandler.resetConnection("Request time out. $managerName connection will be reset.", true)
                }
            }
        }
    }

    override fun startReader() {
        // A new data callback is made on each start, and only ELD_DATA_RECORD broadcasts are
        // requested.
        eldManager.ConnectToEld(
            IOSiXBleDataReaderEldDataBleCallback(workerHandler, devicePrefs, this),
            EnumSet.of(EldBroadcastTypes.ELD_DATA_RECORD),
            connectionStateCallback,
            vbusVehicle.macAddress
        )
    }

    override fun dispose() {
        eldManager.DisconnectFromEld()
        super.dispose()
    }
}
