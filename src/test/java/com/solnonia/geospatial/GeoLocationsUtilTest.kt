package com.solnonia.geospatial

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCountry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs under Robolectric because the util and the application that sets it up run on the Android
 * runtime.
 */
@RunWith(RobolectricTestRunner::class)
class GeoLocationsUtilTest {

    @Test
    fun describesAPositionByDistanceAndDirectionFromTheNearestCity() {
        // The application set the util up at start; the lookups wait for its loading.
        // About 10 miles north of Denver.
        assertEquals("10mi N Denver, CO", GeoLocationsUtil.getGeolocationText(39.8839, -104.9903, OdometerUnits.MILES, RCountry.USA, false))
        // About 10 km south-east of Calgary; Canada is always told in kilometres.
        assertEquals("10km SE Calgary, AB", GeoLocationsUtil.getGeolocationText(50.9811, -113.9712, OdometerUnits.MILES, RCountry.Canada, false))
    }

    /**
     * A cosine just over 1 would make the arccosine NaN; this checks that the result is still a
     * zero distance.
     */
    @Test
    fun aPositionAlmostOnACityIsNoDistanceFromIt() {
        // A hair south of Denver's own coordinates, so close that rounding puts the cosine of the
        // angle between them just over 1.
        assertEquals("0mi S Denver, CO", GeoLocationsUtil.getGeolocationText(39.7391999, -104.9903, OdometerUnits.MILES, RCountry.USA, false))
    }
}
