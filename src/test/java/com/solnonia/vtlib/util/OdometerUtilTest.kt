/*
 * Checks OdometerUtil's personal conveyance and mileage sums, and DataTransferVehicleFormatter's
 * per-vehicle distance text, against one day of driver histories built by h in UTC. Each list
 * passes through setEndTimes after its ids are set, before it is used. noReading stands for a
 * vehicle with no current reading. The last test replaces it with a live reading to show that a
 * reading moves only the day's own vehicle. The default time zone is pinned to UTC before each
 * test, and a default uncaught-exception handler is installed once for the class.
 */
package com.solnonia.vtlib.util

import com.solnonia.datatransfer.output.DataTransferVehicle
import com.solnonia.datatransfer.output.DataTransferVehicleFormatter
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Personal conveyance distance of a day: the distance between each PC start and its clear, in the
 * unit asked for; a PC still open at the end of the day with no reading from the vehicle adds
 * nothing; with no PC records the day's bus total is used; per vehicle, other vehicles' PC is left
 * out.
 */
@RunWith(RobolectricTestRunner::class)
class OdometerUtilTest {

    /**
     * at(hour) is that hour of the test day in UTC, so hours 0 through 20 all fall on daily's log
     * date.
     */
    private fun at(hour: Int) = DateTime(2024, 3, 4, hour, 0, 0, 0, "UTC")

    /**
     * h builds one history row with vehicle 1 unless told otherwise; the id is assigned on the
     * built object, and tests filter on it.
     */
    private fun h(id: Long, type: REventType, hour: Int, odometerKm: Double, vehicle: Long = 1): IDriverHistory =
        DriverHistory.Builder().eventType(type).eventTime(at(hour)).odometerKm(odometerKm).vehicleAssetId(vehicle).build()
            .also { it.id = id }

    /**
     * The log date matches the day of at(), and the home terminal zone is UTC, so every row of
     * history lies inside this daily.
     */
    private val daily = DriverDaily.Builder(logDate = LocalDate("2024-03-04"), homeTerminalTimeZone = TimeZone.UTC).build()
    /**
     * A stream whose current event carries null, so there is no live odometer to measure an open
     * PC against.
     */
    private val noReading = MutableStateFlow(VbusChangedEvent(null))

    @Before
    fun utc() = TimeZone.setDefault("UTC")

    /**
     * Two PCs: one from hour 6 to 7 at 1000 to 1030 km, cleared; one from hour 20 at 1200 km,
     * never cleared.
     */
    private val history = listOf(
        h(1, OffDuty, 0, 1000.0), h(2, PersonalConveyance, 6, 1000.0), h(3, ClearPC, 7, 1030.0),
        h(4, OnDuty, 8, 1030.0), h(5, Driving, 9, 1030.0), h(6, OffDuty, 12, 1200.0),
        h(7, PersonalConveyance, 20, 1200.0)
    ).setEndTimes().toList()

    @Test
    fun pcDistanceOfTheDay() {
        // 30 km comes from the closed trip alone, 1030 − 1000; the PC left open from hour 20 adds
        // nothing with noReading.
        assertEquals(30.0, OdometerUtil.getTotalPCDistanceDriven(history, daily, OdometerUnits.KILOMETERS, noReading), 1e-9)
        // The same 30 km in miles: 30 / 1.609344 ≈ 18.64, checked to within 0.001.
        assertEquals(30.0 / 1.609344, OdometerUtil.getTotalPCDistanceDriven(history, daily, OdometerUnits.MILES, noReading), 1e-3)
    }

    @Test
    fun withoutPcRecordsTheDaysBusTotalIsUsed() {
        // Only the off-duty, on-duty, driving and off-duty rows remain, with no PC or ClearPC
        // among them.
        val noPc = history.filter { it.id in listOf(1L, 4L, 5L, 6L) }
        // JUnit builds a new class instance for each test, so this value on daily does not carry
        // into other tests.
        daily.canTotalPCDist = 12.0
        assertEquals(12.0, OdometerUtil.getTotalPCDistanceDriven(noPc, daily, OdometerUnits.KILOMETERS, noReading), 1e-9)
    }

    @Test
    fun perVehicleOnlyThatVehiclesPcCounts() {
        val otherVehicle = listOf(
            h(1, OffDuty, 0, 1000.0, vehicle = 2), h(2, PersonalConveyance, 6, 1000.0, vehicle = 2), h(3, ClearPC, 7, 1030.0, vehicle = 2)
        ).setEndTimes().toList()
        // Vehicle 2's 30 km trip is left out when only vehicle 1 is asked for.
        assertEquals(0.0, OdometerUtil.getPCDistanceDrivenForVehicle(otherVehicle, daily, OdometerUnits.KILOMETERS, listOf(1L), noReading), 1e-9)
        // Every row of history defaults to vehicle 1, so its 30 km trip counts.
        assertEquals(30.0, OdometerUtil.getPCDistanceDrivenForVehicle(history, daily, OdometerUnits.KILOMETERS, listOf(1L), noReading), 1e-9)
    }

    @Test
    fun aDrivingEventEnteredWithItsDistanceCountsInTheDaysMileage() {
        // The entered drive distance and the odometer gap from 1000 to 1080 both come to 80 km,
        // the total expected.
        val day = listOf(h(1, Driving, 9, 1000.0).also { it.driveDistance = 80.0 }, h(2, OffDuty, 12, 1080.0)).setEndTimes().toList()
        val vehicles = OdometerUtil.getVehicleListWithStartEndOdometer(daily, day, RegulationMode.ELD)
        assertEquals(80L, OdometerUtil.getTotalMileage(vehicles, OdometerUnits.KILOMETERS))
    }

    @Test
    fun eachVehiclesDistanceOfTheDayLeavesOutOnlyItsOwnPc() {
        // Truck 1 is driven 200 km; truck 2 only on personal conveyance, 30 km.
        val twoTrucks = listOf(
            h(1, OffDuty, 0, 1000.0), h(2, Driving, 8, 1000.0), h(3, OffDuty, 12, 1200.0),
            h(4, PersonalConveyance, 14, 5000.0, vehicle = 2), h(5, ClearPC, 15, 5030.0, vehicle = 2)
        ).setEndTimes().toList()
        // Start and end odometers given directly: truck 1 spans 200 km, truck 2 spans 30 km.
        val odometers = listOf(
            OdometerUtil.VehicleWithStartEndOdometer(1, 1000.0, 1200.0), OdometerUtil.VehicleWithStartEndOdometer(2, 5000.0, 5030.0)
        )
        val trucks = DataTransferVehicleFormatter(listOf(DataTransferVehicle(1, "Truck 1", ""), DataTransferVehicle(2, "Truck 2", "")))
        // Truck 2's 30 km is all personal conveyance, so its line shows 0 km; truck 1 has no PC
        // and keeps its 200. Lines are numbered and joined by a newline.
        assertEquals("1) 200 km\n2) 0 km", trucks.getFormattedDistancePerVehicle(odometers, twoTrucks, daily, noReading, RCountry.Canada))
    }

    @Test
    fun todaysLiveReadingCountsOnlyForTheTruckItComesFrom() {
        // Truck 2, today's truck, is connected and has moved on to 5050 km since its last record.
        val today = DriverDaily.Builder(logDate = LocalDate.now(), homeTerminalTimeZone = TimeZone.UTC).vehicle(Asset().apply { id = 2 }).build()
        val reading = MutableStateFlow(VbusChangedEvent(VbusData(DateTime.now(), 0.0, 0.0, 5050.0, 0.0)))
        val odometers = listOf(
            OdometerUtil.VehicleWithStartEndOdometer(1, 1000.0, 1200.0), OdometerUtil.VehicleWithStartEndOdometer(2, 5000.0, 5030.0)
        )
        val trucks = DataTransferVehicleFormatter(listOf(DataTransferVehicle(1, "Truck 1", ""), DataTransferVehicle(2, "Truck 2", "")))
        // Truck 2's end odometer moves from 5030 to the live 5050, giving 5050 − 5000 = 50 km;
        // truck 1 keeps its 200. The empty history means no PC is taken off either truck.
        assertEquals("1) 200 km\n2) 50 km", trucks.getFormattedDistancePerVehicle(odometers, emptyList(), today, reading, RCountry.Canada))
    }

    companion object {
        /** VtApplication keeps the default uncaught-exception handler, which a test JVM may not have. */
        @JvmStatic
        @BeforeClass
        fun defaultHandler() {
            // A handler is set only when none exists; it rethrows, so an uncaught error still
            // surfaces on the thread it came from.
            if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
        }
    }
}
