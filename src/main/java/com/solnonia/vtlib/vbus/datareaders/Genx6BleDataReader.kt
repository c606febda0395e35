/*
 * Reads vehicle data from a GENx6 device over Bluetooth LE and feeds it into the shared
 * vbusDataBuilder inherited from AbstractVbusBleDataReader. When the device connects, the GATT
 * callback schedules service discovery. Discovery queues four characteristics and enables their
 * notifications one at a time, with each descriptor-write callback starting the next. Each
 * notification is posted to workerHandler, decoded by the parser for its characteristic, and the
 * builder is then passed through processVbusDataBuilder. A disconnect posts a connection reset to
 * errorHandler.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.util.Log

import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.unsignedInt
import com.solnonia.vtlib.util.extensions.unsignedShort
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.util.LinkedList
import java.util.UUID

class Genx6BleDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    btDevice: BluetoothDevice,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : AbstractVbusBleDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    btDevice,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler
) {
    private val hosBtService: UUID = UUID.fromString("569a1104-b87f-490c-92cb-11ba5ea5167c")
    private val hosGeneralCharUuid: UUID = UUID.fromString("569a4000-b87f-490c-92cb-11ba5ea5167c")
    private val hosEcmCharUuid: UUID = UUID.fromString("569a4001-b87f-490c-92cb-11ba5ea5167c")
    private val hosGpsCharUuid: UUID = UUID.fromString("569a4002-b87f-490c-92cb-11ba5ea5167c")
    private val hosVinCharUuid: UUID = UUID.fromString("569a4003-b87f-490c-92cb-11ba5ea5167c")

    private val managerInfoCharUuid = UUID.fromString("569a2000-b87f-490c-92cb-11ba5ea5167c")
    private val managerSnCharUuid = UUID.fromString("569a2001-b87f-490c-92cb-11ba5ea5167c")

    private var servicesDiscovered = false
    private var discoverServicesHandler = Handler()
    /**
     * Delay before the second discovery check that runs after connecting; 3 minutes is 180000 ms
     * via millis.
     */
    private val SCAN_PERIOD = 3.minutes

    // Client characteristic configuration descriptor, written to enable notifications
    private val CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID =
        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    /**
     * Holds characteristics still waiting for notifications to be enabled. Android GATT runs one
     * operation at a time, so the descriptor writes are chained through onDescriptorWrite instead
     * of being issued together.
     */
    private val notificationQueue = LinkedList<BluetoothGattCharacteristic>()


    override val deviceGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            Log.i("onConnectionStateChange", "Status: $status");
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> if (gatt != null) {
                    Log.i("gattCallback", "Bluetooth LE Connected")
                    // The first discovery runs 2000 ms after connecting. The second post is a
                    // fallback that retries discovery after SCAN_PERIOD unless servicesDiscovered
                    // is already true.
                    discoverServicesHandler.postDelayed({ gatt.discoverServices() }, 2000)
                    discoverServicesHandler.postDelayed({
                        if (servicesDiscovered) {
                            discoverServicesHandler.removeMessages(0)
                        } else {
                            gatt.discoverServices()
                        }
                    }, SCAN_PERIOD.millis)
                }

                BluetoothProfile.STATE_DISCONNECTED -> {
                    if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "gattCallback Bluetooth LE Disconnected")
                    // The reset runs on the worker thread, the same thread where parsing happens.
                    workerHandler.post {
                        errorHandler.resetConnection(
                            String.format(
                                "Request time out. %s connection will be reset.",
                                managerName
                            ), true
                        )
                    }
                }
                else -> {
                    Log.e(TAG, "gattCallback Bluetooth LE unknown connection status")
                    if (devicePrefs.isDebugMode) CrashUtils.logToDebugFile(TAG, "gattCallback Bluetooth LE unknown connection status")
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // Matching characteristics are queued in the order of services and then
            // characteristics. A UUID that appears more than once is queued once for each
            // occurrence.
            gatt.services.forEach {
                val characteristics = it.characteristics
                characteristics.forEach { characteristic ->
                    when (characteristic.uuid) {
                        hosGeneralCharUuid -> notificationQueue.add(characteristic)
                        hosEcmCharUuid -> notificationQueue.add(characteristic)
                        hosGpsCharUuid -> notificationQueue.add(characteristic)
                        hosVinCharUuid -> notificationQueue.add(characteristic)
                    }
                }
            }

            // Only the first write starts here, and the rest follow from onDescriptorWrite. If
            // nothing matched, poll returns null and no notifications are enabled.
            notificationQueue.poll()?.let { characteristic ->
                gatt.setCharacteristicNotification(characteristic, true)
                val descriptor =
                    characteristic.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID)
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(descriptor)
            }
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            Log.d("Descriptor notify ", descriptor?.characteristic?.uuid.toString());

            // Each finished descriptor write dequeues and starts the next one, whatever status
            // reports. When the queue is empty the chain stops.
            notificationQueue.poll()?.let { ch ->
                gatt?.setCharacteristicNotification(ch, true)
                val descriptor =
                    ch.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID)
                descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt?.writeDescriptor(descriptor)
            }
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            // Parsing is posted to workerHandler so the builder is only changed on that thread.
            workerHandler.post {
                // This is where packages received from GENx6 are handled
                when (characteristic?.uuid) {
                    hosEcmCharUuid -> parseEcmMessage(characteristic!!.value)
                    hosGeneralCharUuid -> parseGeneralMessage(characteristic!!.value)
                    hosGpsCharUuid -> parseGpsMessage(characteristic!!.value)
                    hosVinCharUuid -> parseVinMessage(characteristic!!.value)
                }

                // After every notification, even one with an unknown UUID or a too-short payload,
                // the builder is replaced by the result of processVbusDataBuilder.
                vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
            }
        }
    }

    /**
     * Payloads under 16 bytes are ignored, and bytes 5 to 9 are not read. For example, byte 0 =
     * 0xC8 masks to 200 kph, odometer bytes 10 27 00 00 give 10000 / 100 = 100.0 km, and
     * engine-hour bytes 78 00 00 00 give 120 / 60 = 2.0.
     */
    private fun parseEcmMessage(bytes: ByteArray) {
        if (bytes.size < 16) return
        vbusDataBuilder.speedKph = (bytes[0].toInt() and 0xFF).toDouble()
        vbusDataBuilder.speedKphTimestamp = DateTime.now()

        // The wrapped buffer starts at offset 1 and is 4 bytes long, and its little-endian
        // unsigned value is divided by 100.
        vbusDataBuilder.odometerKm = ByteBuffer.wrap(bytes, 1, 4).unsignedInt(ByteOrder.LITTLE_ENDIAN).toDouble().div(100.0 )
        vbusDataBuilder.odometerKmTimestamp = DateTime.now()

        // Bytes 10 and 11 form an unsigned little-endian value used as the RPM with no scaling.
        vbusDataBuilder.engineRpm = ByteBuffer.wrap(bytes, 10, 2).unsignedShort(ByteOrder.LITTLE_ENDIAN).toDouble()
        vbusDataBuilder.engineRpmTimestamp = DateTime.now()

        vbusDataBuilder.engineHours = ByteBuffer.wrap(bytes, 12, 4).unsignedInt(ByteOrder.LITTLE_ENDIAN).toDouble().div(60.0 )
        vbusDataBuilder.engineHoursTimestamp = DateTime.now()
    }

    private fun parseGeneralMessage(bytes: ByteArray) {
        if (bytes.size < 20) return
        // The three bytes are printed as Kotlin signed byte values, so 2, 1, 0 becomes "2.1.0".
        vbusDataBuilder.firmwareVersion = "${bytes[13]}.${bytes[14]}.${bytes[15]}"
        // Bytes 16 to 19 are read as an unsigned little-endian value and multiplied by 1000 before
        // building the DateTime.
        vbusDataBuilder.timestamp = DateTime(ByteBuffer.wrap(bytes, 16, 4).unsignedInt(ByteOrder.LITTLE_ENDIAN) * 1000)
    }

    private fun parseGpsMessage(bytes: ByteArray) {
        if (bytes.size < 16) return
        // Any non-zero value in byte 11 drops the whole GPS message, and latitude, longitude and
        // heading stay unchanged.
        if (bytes[11].toInt() != 0) return
        // The coordinates are signed little-endian ints, so negative values stay negative. The
        // value is divided by 3,600,000, so 162,000,000 gives 45.0.
        vbusDataBuilder.latitude = ByteBuffer.wrap(bytes, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int.toDouble() / 3_600_000.0
        vbusDataBuilder.longitude = ByteBuffer.wrap(bytes, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int.toDouble() / 3_600_000.0

        // One byte is scaled by 2, which gives a range of 0 to 510. For example, 90 gives 180.
        vbusDataBuilder.heading = (bytes[10].toInt() and 0xFF) * 2
        // Bytes 12 to 15 are unsigned little-endian, multiplied by 1000 the same way as the
        // general message timestamp.
        vbusDataBuilder.latlonTimestamp = DateTime(ByteBuffer.wrap(bytes, 12, 4).unsignedInt(ByteOrder.LITTLE_ENDIAN) * 1000)
    }

    private fun parseVinMessage(bytes: ByteArray) {
        // The whole payload is decoded as ASCII. Text shorter than 17 characters is ignored, and
        // longer text is cut to its first 17 characters.
        val text = bytes.toString(Charset.forName("US-ASCII"))
        if (text.length < 17) return
        vbusDataBuilder.vin = text.substring(0, 17)
    }
}
