package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Handler
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.BluetoothSocketStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.FixedValueGenerator
import com.solnonia.vtlib.vbus.utils.SimulatorVbusDataGenerator
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.concurrent.TimeUnit

/**
 * Builds the data reader for a vehicle's device. Every reader it builds feeds the same two streams:
 * [observable] for live readings and [cachedDataObservable] for readings the device stored. The
 * manager sets [managerName] and [errorHandler] before asking for a reader.
 */
class VbusDataReaderFactory(
    private val context: Context,
    private val devicePrefs: VtDevicePreferences,
    private val userSession: IUserSession,
    private val vbusEvents: VbusEvents
) {
    /**
     * The manager sets both before createDataReader; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var managerName: String
    lateinit var errorHandler: IVbusDataStreamErrorHandler

    /**
     * The subjects are serialized so emissions from several threads reach subscribers one at a
     * time. A PublishSubject replays nothing, so a subscriber sees only readings sent after it
     * subscribed.
     */
    private val cachedDataSubject: Subject<VbusData> = PublishSubject.create<VbusData>().toSerialized()
    private val dataSubject: Subject<VbusData> = PublishSubject.create<VbusData>().toSerialized()

    /**
     * These streams are shared by every reader this factory builds, so subscriptions survive a
     * change of reader.
     */
    val cachedDataObservable: Observable<VbusData> = cachedDataSubject
    val observable: Observable<VbusData> = dataSubject

    /**
     * The reader for [vbusVehicle]'s device, or null when this build can't reach that device (no
     * device, or one whose link needs more than the vehicle's Bluetooth address).
     */
    fun createDataReader(vbusVehicle: VbusVehicle, workerHandler: Handler): IVbusDataReader? =
        when (vbusVehicle.vbusDevice) {
            // The cached and live subjects have the same type but sit at different argument
            // positions in each constructor, so swapping them still compiles.
            VbusDevice.ATRACKAX9_J1939, VbusDevice.ATRACKAX9_OBD2 -> bluetoothDevice(vbusVehicle)?.let {
                ATrackBluetoothDataReader(context, devicePrefs, userSession, workerHandler, vbusVehicle, managerName,
                    BluetoothSocketStreamAdapter(it), cachedDataSubject, dataSubject, vbusEvents, errorHandler)
            }
            VbusDevice.GENX6 -> bluetoothDevice(vbusVehicle)?.let {
                Genx6BleDataReader(context, devicePrefs, userSession, workerHandler, vbusVehicle, managerName, it,
                    vbusEvents, cachedDataSubject, dataSubject, errorHandler)
            }
            // These readers are built without a BluetoothDevice, so a missing adapter or a
            // malformed address doesn't stop them here.
            VbusDevice.IOSIX -> IOSiXBleDataReader(context, devicePrefs, userSession, workerHandler, vbusVehicle,
                managerName, vbusEvents, cachedDataSubject, dataSubject, errorHandler)
            VbusDevice.TRACKIT -> TrackitBroadcastDataReader(context, devicePrefs, userSession, workerHandler,
                vbusVehicle, managerName, vbusEvents, cachedDataSubject, dataSubject, errorHandler)
            VbusDevice.CALAMP -> CalAmpCmfDataReader(context, devicePrefs, userSession, workerHandler, vbusVehicle,
                managerName, vbusEvents, cachedDataSubject, dataSubject, errorHandler, CMF_VARIABLE_MAP)
            // This reader produces one reading every 1000 ms.
            VbusDevice.SIMULATOR -> SimulatorDataReader(context, devicePrefs, userSession, workerHandler,
                vbusVehicle, managerName, vbusEvents, cachedDataSubject, dataSubject, errorHandler,
                SimulatorVbusDataGenerator(FixedValueGenerator(5.0), TimeUnit.MINUTES), 1000L)
            else -> null
        }

    /**
     * The result is null when there is no Bluetooth adapter or the address is malformed. The
     * address is checked first because getRemoteDevice throws IllegalArgumentException on a
     * malformed one.
     */
    @Suppress("MissingPermission")
    private fun bluetoothDevice(vbusVehicle: VbusVehicle) =
        BluetoothAdapter.getDefaultAdapter()?.takeIf { BluetoothAdapter.checkBluetoothAddress(vbusVehicle.macAddress) }
            ?.getRemoteDevice(vbusVehicle.macAddress)

    private companion object {
        /** The accumulator slots of the CalAmp LMU's vehicle readings, before the fixed ones from 4 on. */
        val CMF_VARIABLE_MAP = mapOf("SPEED" to 0, "RPM" to 1, "ODO" to 2, "ENGHRS" to 3)
    }
}
