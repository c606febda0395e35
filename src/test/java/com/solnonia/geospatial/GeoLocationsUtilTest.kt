package com.solnonia.geospatial

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GeoLocationsUtilTest {

    @Test
    fun describesAPositionByDistanceDirectionAndNearestCity() {
        val dispatchers = object : CoroutineDispatcherProvider {
            override val main = Dispatchers.Unconfined
            override val io = Dispatchers.IO
            override val computation = Dispatchers.Default
        }
        GeoLocationsUtil.setup(RuntimeEnvironment.getApplication(), CoroutineScope(SupervisorJob()), dispatchers)

        // About 16 km north-east of Denver; Boulder (about 40 km away) is farther.
        assertEquals("10mi NE Denver, CO", GeoLocationsUtil.getGeolocationText(39.84, -104.86, OdometerUnits.MILES, RCountry.USA, false))
        // South of Regina: Canadian positions are given in kilometres even when miles are asked.
        assertEquals("22km S Regina, SK", GeoLocationsUtil.getGeolocationText(50.25, -104.6189, OdometerUnits.MILES, RCountry.Canada, false))
    }
}
