package com.solnonia.vtlib.vbus.utils

import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The simulated device's readings. A plain Application: this needs no app graph. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SimulatorVbusDataGeneratorTest {

    @Test
    fun aReadingCarriesBothTripEngineHoursAndTripFuel() {
        val builder = SimulatorVbusDataGenerator(FixedValueGenerator(5.0), TimeUnit.MINUTES).getRandomVbusDataBuilder()
        // The trip hours walk starts at 0 and steps by exactly 1.
        assertEquals(1.0, builder.tripEngineHours!!, 0.0)
        assertNotNull(builder.tripFuelUsed)
    }
}
