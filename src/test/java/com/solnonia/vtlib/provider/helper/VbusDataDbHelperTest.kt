/*
 * Round-trips one VbusData row through VbusDataDbHelper on a Robolectric context. The row is
 * inserted with every optional field set and read back as the newest row for vehicle 3. Its
 * optional values are then compared as one list, so a single assertion shows any column that came
 * back wrong.
 */
package com.solnonia.vtlib.provider.helper

import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.impl.VbusData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** VbusData rows over the app's provider. A plain Application: this needs no app graph. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VbusDataDbHelperTest {
    private val dbHelper = VbusDataDbHelper(RuntimeEnvironment.getApplication())

    @Test
    fun theNewestRowOfAVehicleComesBackWithEveryStoredValue() {
        // A fixed instant; the four field timestamps sit one to four seconds before it, each
        // distinct, so two columns stored in each other's place would fail the comparison.
        val time = DateTime(1_700_000_000_000)
        dbHelper.insert(VbusData(time, 800.0, 0.0, 1000.0, 50.0, vehicleAssetId = 3, heading = 90,
            managerName = "SimulatorManager", milStatus = 1.0, engineRpmTimestamp = time - 1_000,
            engineHoursTimestamp = time - 2_000, odometerKmTimestamp = time - 3_000, speedKphTimestamp = time - 4_000))
        val loaded = dbHelper.getNewestForVehicle(3)!!
        assertEquals(listOf(90, "SimulatorManager", 1.0, time - 1_000, time - 2_000, time - 3_000, time - 4_000),
            listOf(loaded.heading, loaded.managerName, loaded.milStatus, loaded.engineRpmTimestamp,
                loaded.engineHoursTimestamp, loaded.odometerKmTimestamp, loaded.speedKphTimestamp))
    }
}
