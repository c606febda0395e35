package com.solnonia.vtlib.compliance_tests

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.services.ChecksTestSupport.app
import com.solnonia.vtlib.services.ChecksTestSupport.reading
import com.solnonia.vtlib.services.ChecksTestSupport.signIn
import com.solnonia.vtlib.services.ChecksTestSupport.startServer
import com.solnonia.vtlib.services.ChecksTestSupport.waitUntil
import fleetserver.FleetServerStub
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The ELD self-tests over the stored records: power diagnostics past the limit record the power
 * malfunction and a clean day clears it; unassigned driving past 30 minutes is flagged.
 */
@RunWith(RobolectricTestRunner::class)
class ComplianceTestsTest {
    private lateinit var server: FleetServerStub

    @Before
    fun start() { server = startServer() }

    @After
    fun stop() = server.stop()

    private val c get() = app.appComponent

    @Test
    fun powerDiagnosticsOverThirtyMinutesRecordThePowerMalfunctionAndACleanHistoryClearsIt() {
        val (session, truck) = signIn()
        c.applicationState.setVehiclePowerOn(true)
        val malfunctions = c.eldMalfunctionDbHelper
        val now = DateTime.now()
        val powerLost = EldMalfunction.Builder().vehicleAssetId(truck.id).eventType(DiagPower).userServerId(7)
            .beginTimestamp(now - 3.hours).endTimestamp(now - 3.hours + 40.minutes).build()
        malfunctions.insert(powerLost)
        val test = PowerComplianceTest_b(c.applicationScope, session, null, malfunctions, c.driverHistoryDbHelper,
            c.devicePrefs, c.syncHelper, c.vbusEvents.vbusConnectionChangedEvents, c.vbusEvents.vbusChangedEvents)

        assertTrue(test.execute(reading()))
        waitUntil { malfunctions.hasMalfunction(truck.id, MalPower) }

        malfunctions.delete(powerLost.id)
        assertFalse(test.execute(reading()))
        waitUntil { !malfunctions.hasMalfunction(truck.id, MalPower) }
    }

    @Test
    fun unassignedDrivingPastThirtyMinutesIsFlagged() {
        val (session, truck) = signIn()
        val now = DateTime.now()
        fun unassignedDriving(hoursAgo: Int, minutes: Int) = c.driverHistoryDbHelper.insert(
            DriverHistory.Builder().eventType(Driving).eventTime(now - hoursAgo.hours).userServerId(-1)
                .vehicleAssetId(truck.id).recordOrigin(RecordOrigin.Auto).build()
                .apply { autoEventEndTimestamp = now - hoursAgo.hours + minutes.minutes })
        val test = UnidentifiedDriverComplianceTest_c(c.applicationScope, session, android.os.Handler(android.os.Looper.getMainLooper()),
            c.driverHistoryDbHelper, c.eldMalfunctionDbHelper, c.devicePrefs, c.syncHelper,
            c.vbusEvents.vbusConnectionChangedEvents, c.vbusEvents.vbusChangedEvents)

        unassignedDriving(3, 20)
        assertFalse(test.execute(reading()))
        unassignedDriving(2, 20)
        assertTrue(test.execute(reading()))
    }
}
