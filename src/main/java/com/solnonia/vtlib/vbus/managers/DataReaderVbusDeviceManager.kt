/*
 * Starts each connect attempt with a new data reader. After the base connect, a shut-down manager
 * stops there, and a missing reader resets the connection without a dialog. Otherwise the live
 * readings are watched, and the first one reports the device connected. The watch lives in one
 * field that a new attempt and stopDataReader both dispose, so an earlier attempt's watch can't
 * report a later connection.
 */
package com.solnonia.vtlib.vbus.managers

import android.os.Handler
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.CoroutineScope

/**
 * The manager of a device that its data reader reaches on its own: each connect attempt starts a
 * fresh reader, and the device counts as connected once the first reading comes through it.
 */
class DataReaderVbusDeviceManager(
    selectedVehicle: VbusVehicle,
    userSession: IUserSession,
    workerHandler: Handler,
    connectionStatusDbHelper: DeviceManagerConnectionStatusDbHelper,
    eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractVbusDeviceManager(
    selectedVehicle,
    userSession,
    workerHandler,
    connectionStatusDbHelper,
    eldMalfunctionDbHelper,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {

    /**
     * The first-reading watch of the latest attempt; null until an attempt finds a reader.
     */
    private var firstDataSubscription: Disposable? = null

    override fun connect() {
        super.connect()
        if (isShutdown) {
            return
        }
        val reader = dataReaderFactory.createDataReader(selectedVehicle, workerHandler)
        if (reader == null) {
            resetConnection("No ${selectedVehicle.vbusDevice.label} device found", false)
            return
        }
        firstDataSubscription?.dispose()
        // firstElement takes one reading and then completes, so the connected report fires at most
        // once per attempt.
        firstDataSubscription = observable.firstElement().subscribe {
            onDeviceConnected("Connected to ${selectedVehicle.vbusDevice.label}")
        }
        setAndStartDataReader(reader)
    }

    override fun stopDataReader() {
        firstDataSubscription?.dispose()
        super.stopDataReader()
    }
}
