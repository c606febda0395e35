/*
 * Adds a Bluetooth LE link to the shared reader base. startReader opens a GATT connection to
 * btDevice and keeps the handle, and dispose tears that handle down before the base cleanup runs.
 * Everything the device sends is handled by the subclass's deviceGattCallback, which is bound to
 * the connection from the start.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Handler
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer

/**
 * A reader for a Bluetooth LE device: startReader connects to the device's GATT server with the
 * subclass's callback, which turns the notifications into VbusData.
 */
abstract class AbstractVbusBleDataReader(
    appContext: Context,
    devicePrefs: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    vbusVehicle: VbusVehicle,
    managerName: String,
    protected val btDevice: BluetoothDevice,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusDataReader(
    appContext,
    devicePrefs,
    userSession,
    workerHandler,
    vbusVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents
) {

    /**
     * Read when startReader connects, so a subclass must have it ready by then; connectGatt
     * reports all of that connection's events to this object.
     */
    protected abstract val deviceGattCallback: BluetoothGattCallback

    private var gatt: BluetoothGatt? = null

    @Suppress("MissingPermission")
    override fun startReader() {
        // autoConnect is false, so the connection is attempted directly now rather than left
        // waiting for the device to appear.
        gatt = btDevice.connectGatt(appContext, false, deviceGattCallback)
    }

    @Suppress("MissingPermission")
    override fun dispose() {
        // disconnect ends the link and close frees the client; clearing the field makes a repeated
        // dispose skip both calls.
        gatt?.disconnect()
        gatt?.close()
        gatt = null
        super.dispose()
    }
}
