/*
 * Three vehicle-bus readers are fed input the way each device delivers it: a broadcast intent, a
 * serial frame handed straight to the reader, or BLE characteristic notifications. Each test then
 * checks what reaches the live observer. Every reader gets the session that signIn sets up before
 * each test, a main-looper Handler as its worker, and the shared Received collectors and
 * LinkReports. Work posted to that handler runs only when a test idles the main looper, so the
 * broadcast and BLE tests idle before asserting.
 */
package com.solnonia.vtlib.vbus

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.Genx6BleDataReader
import com.solnonia.vtlib.vbus.datareaders.GeotabSerialDataReader
import com.solnonia.vtlib.vbus.datareaders.TrackitBroadcastDataReader
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = VbusTestApplication::class)
class VbusDataReaderTest {

    /**
     * These getters read through the test application on every access.
     */
    private val app: VtApplication get() = VbusTestSupport.app
    private val devicePrefs get() = app.appComponent.devicePrefs
    private val vbusEvents get() = app.appComponent.vbusEvents
    private lateinit var session: IUserSession
    /**
     * Tests assert only on live; cached is handed to the readers but never checked.
     */
    private val live = Received()
    private val cached = Received()
    private val errorHandler = LinkReports()
    /**
     * This handler runs on the main looper, so anything a reader posts to it waits until
     * shadowOf(Looper.getMainLooper()).idle() is called.
     */
    private val workerHandler = Handler(Looper.getMainLooper())

    @Before
    fun signIn() {
        // Only the session is kept; the truck that signIn also returns is not used here.
        session = VbusTestSupport.signIn().first
    }

    /**
     * Only the device changes between readers; the other constructor arguments are fixed for every
     * test.
     */
    private fun vehicle(device: VbusDevice) = VbusVehicle(7L, "", RegulationMode.ELD, device, false, "")

    /**
     * startReader runs before the reader is returned, so the broadcast that follows finds it
     * already started.
     */
    private fun trackitReader() = TrackitBroadcastDataReader(app, devicePrefs, session,
        workerHandler, vehicle(VbusDevice.TRACKIT), "Trackit", vbusEvents, cached, live, errorHandler)
        .apply { startReader() }

    /**
     * Double and Long values go in as typed extras, and anything else goes in as its toString. The
     * VIN therefore arrives as a String, while "timestamp" must be passed as a Long literal to
     * arrive as a long.
     */
    private fun broadcast(vararg extras: Pair<String, Any>) {
        val intent = Intent("com.solnonia.eld.action.VEHICLE_DATA_UPDATED")
        extras.forEach { (key, value) ->
            when (value) {
                is Double -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value.toString())
            }
        }
        app.sendBroadcast(intent)
        // Idling after the send runs the delivery and any work posted to the main looper before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun trackitBroadcastBecomesTheLatestReading() {
        trackitReader()
        broadcast("vin" to "1HGCM82633A004352", "vehicleSpeed" to 88.5, "odometer" to 1234.5,
            "engineRpm" to 1500.0, "engineHours" to 321.25, "timestamp" to 1_700_000_000_000L)

        // single() fails on zero readings or on more than one, so one complete broadcast must
        // produce exactly one reading.
        val reading = live.values.single()
        assertEquals(88.5, reading.speedKph, 0.0)
        assertEquals(1234.5, reading.odometerKm, 0.0)
        assertEquals(321.25, reading.engineHours, 0.0)
        assertEquals("1HGCM82633A004352", reading.vin)
        // The same reading also becomes the latest vbusChangedEvents value, and the connection
        // status moves to DATA_RECEIVED.
        assertEquals(reading, vbusEvents.vbusChangedEvents.value.vbusData)
        assertEquals(ConnectionStatus.DATA_RECEIVED, vbusEvents.vbusConnectionChangedEvents.value.connectionStatus)
    }

    @Test
    fun aReadingWaitsForEveryRequiredValueAndAnInvalidVinIsBlanked() {
        trackitReader()
        // Odometer is missing here, so no reading is emitted yet.
        broadcast("vin" to "NOTAVIN", "vehicleSpeed" to 40.0, "engineRpm" to 1200.0, "engineHours" to 10.0)
        assertTrue(live.values.isEmpty())

        // This broadcast carries only the odometer, yet it completes a reading that uses speed
        // 40.0 from the earlier one. So values persist between broadcasts, and the 7-character
        // "NOTAVIN" comes out as "".
        broadcast("odometer" to 99.0)
        val reading = live.values.single()
        assertEquals(40.0, reading.speedKph, 0.0)
        assertEquals(99.0, reading.odometerKm, 0.0)
        assertEquals("", reading.vin)
    }

    /**
     * The input stream is always empty, and every byte the reader writes is kept in written so the
     * acknowledgement can be checked.
     */
    private class BytesAdapter : IStreamAdapter {
        val written = ByteArrayOutputStream()
        override fun getInputStream() = ByteArrayInputStream(ByteArray(0))
        override fun getOutputStream() = written
        override fun close() {}
    }

    @Test
    fun geotabDataFrameIsDecodedAndAcknowledged() {
        val adapter = BytesAdapter()
        val reader = GeotabSerialDataReader(app, devicePrefs, session, workerHandler,
            vehicle(VbusDevice.GEOTAB), "Geotab", adapter, vbusEvents, cached, live, errorHandler)
        // Offsets count from the frame's first byte; the content starts 3 bytes in.
        val content = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(7 - 3, 450_000_000).putInt(11 - 3, -1_200_000_000).put(15 - 3, 88.toByte())
            .putShort(16 - 3, 8000.toShort()).putInt(18 - 3, 123_456).putFloat(27 - 3, 12_345f)
            .array()
        // Each expected value below follows from these raw values. Latitude 450_000_000 becomes
        // 45.0 and longitude -1_200_000_000 becomes -120.0, a scale of 1e-7. Short 8000 becomes
        // 2000 rpm, a quarter each. Int 123_456 becomes 12_345.6 km, and float 12_345 becomes
        // 1_234.5 h, both tenths. Speed byte 88 becomes 88.0.
        val frame = reader.buildMessage(0x21, content)

        // This copy has its second-to-last byte raised by one. It produces no reading, and since
        // exactly one 6-byte reply is expected after both calls, it gets no reply either.
        reader.receiveMessage(frame.copyOf().also { it[it.size - 2] = (it[it.size - 2] + 1).toByte() })
        assertTrue(live.values.isEmpty())

        reader.receiveMessage(frame)
        val reading = live.values.single()
        assertEquals(88.0, reading.speedKph, 0.0)
        assertEquals(12_345.6, reading.odometerKm, 1e-6)
        assertEquals(1_234.5, reading.engineHours, 1e-6)
        assertEquals(2_000.0, reading.engineRpm, 0.0)
        assertEquals(45.0, reading.latitude!!, 1e-9)
        assertEquals(-120.0, reading.longitude!!, 1e-9)
        assertEquals(listOf(0x02, 0x84, 0x00, 0x86, 0x0E, 0x03), adapter.written.toByteArray().map { it.toInt() and 0xFF })
    }

    @Test
    fun aThirtyByteGeotabFrameIsAcknowledgedAndTheReaderGoesOn() {
        val adapter = BytesAdapter()
        val reader = GeotabSerialDataReader(app, devicePrefs, session, workerHandler,
            vehicle(VbusDevice.GEOTAB), "Geotab", adapter, vbusEvents, cached, live, errorHandler)
        // 24 bytes of content make a 30-byte frame, one short of the engine hours' float.
        reader.receiveMessage(reader.buildMessage(0x21, ByteArray(24)))
        assertTrue(live.values.isEmpty())
        assertEquals(listOf(0x02, 0x84, 0x00, 0x86, 0x0E, 0x03), adapter.written.toByteArray().map { it.toInt() and 0xFF })
    }

    @Test
    fun genx6SpeedAndHeadingAboveOneSignedByteComeOutWhole() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        Genx6BleDataReader(app, devicePrefs, session, workerHandler, vehicle(VbusDevice.GENX6), "Genx6",
            device, vbusEvents, cached, live, errorHandler).startReader()
        // single() asserts that starting the reader opened exactly one GATT connection to the
        // device.
        val gatt = shadowOf(device).bluetoothGatts.single()
        // Each notification is a 16-byte value, zero except for the listed (index, value) pairs,
        // passed straight to the reader's GATT callback.
        fun notify(uuid: String, vararg bytes: Pair<Int, Int>) = shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt,
            BluetoothGattCharacteristic(UUID.fromString(uuid), 0, 0).apply { value = ByteArray(16).also { b -> bytes.forEach { (i, v) -> b[i] = v.toByte() } } })
        // A heading of 300 degrees is sent as 150, speed 130 km/h as 130.
        notify("569a4002-b87f-490c-92cb-11ba5ea5167c", 10 to 150)
        // 130 and 150 both turn negative through toByte (-126 and -106), so the expected 130 and
        // 300 show that both bytes are read as unsigned.
        notify("569a4001-b87f-490c-92cb-11ba5ea5167c", 0 to 130)
        // The reading is posted to the worker handler, so it only appears after this idle.
        shadowOf(Looper.getMainLooper()).idle()

        // The two notifications together yield exactly one reading carrying both speed and
        // heading.
        val reading = live.values.single()
        assertEquals(130.0, reading.speedKph, 0.0)
        assertEquals(300, reading.heading)
    }
}
