/*
 * Builds a DigiWifiDataReader on the main looper for a DIGI_WVA vehicle and starts it. It then
 * reaches by reflection into the reader's private wva field and that object's vehicleDataListeners
 * map, and calls each field's listener the way the device would. Readings timed a minute back are
 * sent first, then one at the current time. The assertions read what reached the cached and live
 * Received sinks.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.os.Handler
import android.os.Looper
import com.digi.wva.WVA
import com.digi.wva.async.EventFactory
import com.digi.wva.async.VehicleDataEvent
import com.digi.wva.async.VehicleDataListener
import com.digi.wva.async.VehicleDataResponse
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.LinkReports
import com.solnonia.vtlib.vbus.Received
import com.solnonia.vtlib.vbus.VbusTestApplication
import com.solnonia.vtlib.vbus.VbusTestSupport
import java.net.InetAddress
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Digi WVA reader, fed events through the listeners it gives the device. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VbusTestApplication::class)
class DigiWifiDataReaderTest {

    @Test
    fun readingsThatArriveLateGoOutAsCachedDataOnceRealtimeDataResumes() {
        val app = VbusTestSupport.app
        val live = Received()
        val cached = Received()
        val reader = DigiWifiDataReader(app, app.appComponent.devicePrefs, VbusTestSupport.signIn().first,
            Handler(Looper.getMainLooper()), VbusVehicle(7L, "", RegulationMode.ELD, VbusDevice.DIGI_WVA, false, ""), "Digi",
            InetAddress.getLoopbackAddress(), app.appComponent.vbusEvents, cached, live, LinkReports())
        reader.startReader()
        // Reflection reaches the private WVA instance the reader built in startReader, so it only
        // works after that call.
        val wva = DigiWifiDataReader::class.java.getDeclaredField("wva").apply { isAccessible = true }.get(reader)
        @Suppress("UNCHECKED_CAST")
        val listeners = WVA::class.java.getDeclaredField("vehicleDataListeners").apply { isAccessible = true }
            .get(wva) as Map<String, VehicleDataListener>
        // send wraps a value and its time in a SUBSCRIPTION event and hands it to the listener
        // registered under that field name; getValue throws if no listener exists for the field.
        fun send(field: String, value: Double, time: DateTime) =
            listeners.getValue(field).onEvent(VehicleDataEvent(EventFactory.Type.SUBSCRIPTION, VehicleDataResponse(value, time)))

        // A minute-old reading of each field, buffered by the device and sent out of order, then a realtime one.
        val late = DateTime.now().minusMinutes(1)
        send("VehicleSpeed", 55.0, late.plusSeconds(3))
        send("EngineSpeed", 1200.0, late)
        send("TotalEngineHours", 40.0, late.plusSeconds(2))
        send("TotalDistance_HOS", 500.0, late.plusSeconds(1))
        // With only late readings so far, nothing has gone out as cached data yet.
        assertTrue(cached.values.isEmpty())
        send("VehicleSpeed", 0.0, DateTime.now())

        // single() fails unless exactly one cached reading came out, built from all four late
        // fields.
        val reading = cached.values.single()
        // VehicleSpeed gives speed, EngineSpeed gives rpm, TotalDistance_HOS gives odometer and
        // TotalEngineHours gives engine hours.
        assertEquals(listOf(55.0, 1200.0, 500.0, 40.0), listOf(reading.speedKph, reading.engineRpm, reading.odometerKm, reading.engineHours))
        // The reading's time equals the speed reading's time, late + 3 s, which is also the latest
        // of the four late times.
        assertEquals(late.plusSeconds(3).millis, reading.timestamp.millis)
        assertEquals(late.plusSeconds(3).millis, reading.speedKphTimestamp.millis)
        // The realtime zero-speed event has produced no live reading by the time of this check.
        assertTrue(live.values.isEmpty())
    }
}
