/*
 * Checks that StateBoundariesUtil maps a latitude and longitude to the right US state, Canadian
 * province or Mexican state, and gives null for a point outside every boundary.
 */
package com.solnonia.geospatial

import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.rxjava.SchedulerProvider
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StateBoundariesUtilTest {

    /**
     * The trampoline scheduler runs io work on the calling thread, so the boundaries are loaded
     * before getState is called.
     */
    private val util = StateBoundariesUtil(
        object : SchedulerProvider { override fun io() = Schedulers.trampoline() },
        RuntimeEnvironment.getApplication().resources
    )

    @Test
    fun namesTheStateOrProvinceOfAPosition() {
        assertEquals(RStateCountry.CO, util.getState(39.7392, -104.9903))   // Denver
        assertEquals(RStateCountry.UT, util.getState(40.7608, -111.8910))   // Salt Lake City
        assertEquals(RStateCountry.SK, util.getState(50.4452, -104.6189))   // Regina
        assertEquals(RStateCountry.MEX_CI, util.getState(28.6320, -106.0691)) // Chihuahua
        // The corner of Wyoming cut out of Utah's north-east.
        assertEquals(RStateCountry.WY, util.getState(41.5, -110.0))
    }

    @Test
    fun positionOutsideEveryBoundaryHasNoState() {
        // A point in the Pacific, west of the continent, gets null rather than the nearest state.
        assertNull(util.getState(30.0, -140.0))
    }
}
