/*
 * Loads city points from raw CSV resources into spatial index trees for the USA, Canada and
 * Mexico, and uses them to describe a position as a rounded distance and compass direction from
 * its nearest city. setup must run first: it starts one background job that reads the three
 * countries in parallel and passes every city through addCities into a population-filtered tree
 * and a high-resolution tree. That job then builds all six trees. Each nearest-city lookup blocks
 * on the job before querying, so calls made while loading is still running wait instead of reading
 * partly filled trees. The distance and bearing helpers take degrees and work on a sphere, while
 * the trees and JTS geometry use x for longitude and y for latitude.
 */
package com.solnonia.geospatial

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hvat.utility.CSVReader
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.GeoLocation
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.index.strtree.STRtree
import com.vividsolutions.jts.io.ParseException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

/**
 * Holds the trees as process-wide state; only setup fills them, and the remaining methods only
 * read them.
 */
object GeoLocationsUtil {

    /**
     * Set by setup; when true, the USA and Mexico lists come from the smaller files instead of the
     * high-resolution ones.
     */
    private var isLowMemoryDevice = false
    /**
     * The loading job started by setup; it stays null until setup runs, and in that case lookups
     * skip the wait.
     */
    private var deferred: Deferred<Any>? = null

    /**
     * Each country has two trees: the 5000 tree keeps cities with a population of at least 5000,
     * and the HighRez tree keeps every loaded city.
     */
    private val citiesUsa5000 = STRtree()
    private val citiesUsaHighRez = STRtree()

    private val citiesCan5000 = STRtree()
    private val citiesCanHighRez = STRtree()

    private val citiesMex5000 = STRtree()
    private val citiesMexHighRez = STRtree()

    fun setup(context: Context, applicationScope: CoroutineScope, dispatcherProvider: CoroutineDispatcherProvider) {
        val resources: Resources = context.resources
        isLowMemoryDevice = isLowMemoryDevice(context)

        // An async does not complete until its child coroutines have finished, including the build
        // launches below, so awaiting this Deferred also waits for the trees to be built.
        deferred = applicationScope.async(dispatcherProvider.io) {
            try {
                // The three countries load concurrently, and awaitAll returns once all three have
                // inserted their cities.
                awaitAll(
                    async {
                        val cities = if (isLowMemoryDevice) {
                            val stream: InputStream = resources.openRawResource(R.raw.cities_usa)
                            // Passing 5000 gives every city in this file a population of 5000, so
                            // on low-memory devices the USA HighRez tree holds the same cities as
                            // the 5000 tree.
                            getCitiesFromCsvStream(stream, 5000)
                        } else {
                            val highRezCsvFile: InputStream = resources.openRawResource(R.raw.cities500_usa)
                            // Without a population argument, each row's own value at index 4
                            // decides which trees a city joins.
                            getCitiesFromCsvStream(highRezCsvFile)
                        }

                        addCities(cities, RCountry.USA)
                    },
                    async {
                        // Canada reads the same file whatever the device memory.
                        val canCities5000CsvFile: InputStream = resources.openRawResource(R.raw.cities_canada)
                        val cities = getCitiesFromCsvStream(canCities5000CsvFile, 5000)
                        addCities(cities, RCountry.Canada)
                    },
                    async {
                        val mexCities = if (isLowMemoryDevice) {
                            getCitiesFromCsvStream(resources.openRawResource(R.raw.cities_mexico), 5000)
                        } else {
                            getCitiesFromCsvStream(resources.openRawResource(R.raw.cities500_mexico))
                        }

                        addCities(mexCities, RCountry.Mexico)
                    }
                )

                // Building packs each tree for querying; it starts only after every insert has
                // finished, and the six builds run in parallel on the computation dispatcher.
                launch(dispatcherProvider.computation) { citiesCan5000.build() }
                launch(dispatcherProvider.computation) { citiesCanHighRez.build() }
                launch(dispatcherProvider.computation) { citiesMex5000.build() }
                launch(dispatcherProvider.computation) { citiesMexHighRez.build() }
                launch(dispatcherProvider.computation) { citiesUsa5000.build() }
                launch(dispatcherProvider.computation) { citiesUsaHighRez.build() }
            } catch (e: IOException) {
                // A read or parse failure is sent to Crashlytics and logged, and the tree builds
                // below do not start for this job.
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(javaClass.simpleName, "Error parsing WKB stream.", e)
            } catch (e: ParseException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(javaClass.simpleName, "Error parsing WKB stream.", e)
            }
        }
    }

    /**
     * Reads every CSV row and closes the reader afterwards; the values at indices 2 and 3 are
     * parsed as doubles, and when population is null each row also needs an integer at index 4.
     */
    @Throws(IOException::class, ParseException::class)
    private fun getCitiesFromCsvStream(stream: InputStream, population: Int? = null): ArrayList<GeoLocation> {
        val cityList = ArrayList<GeoLocation>()
        InputStreamReader(stream).use { reader ->
            val csvReader = CSVReader(reader)

            var row: Array<String>? = csvReader.readNext()
            while (row != null){
                // Example: with population 5000, a row whose own count is 120 still gets 5000;
                // with null it gets 120 and joins only the HighRez tree.
                val minPopulation = population ?: row[4].toInt()
                cityList.add(GeoLocation(row[0], row[1], row[2].toDouble(), row[3].toDouble(), minPopulation))
                row = csvReader.readNext()
            }
        }
        return cityList
    }

    /**
     * Synchronized so the three loading coroutines take turns inserting, one country at a time,
     * under the object's lock.
     */
    @Synchronized
    private fun addCities(cityList: ArrayList<GeoLocation>, country: RCountry) {
        cityList.forEach { city: GeoLocation ->
            when (country) {
                RCountry.USA -> {

                    // Filter cities by population: Add any city 5000 or over to both the 5000 tree and high rez tree
                    // and add any city under 5000 to the high rez tree only.
                    if (city.population >= 5000) citiesUsa5000.insert(city, city)
                    // Every city goes into the HighRez tree, and the city is passed as both the
                    // bounds and the stored item.
                    citiesUsaHighRez.insert(city, city)

                }
                RCountry.Canada -> {

                    // Filter cities by population: Add any city 5000 or over to both the 5000 tree and high rez tree
                    // and add any city under 5000 to the high rez tree only.
                    if (city.population >= 5000) citiesCan5000.insert(city, city)
                    citiesCanHighRez.insert(city, city)

                }
                RCountry.Mexico -> {

                    // Filter cities by population: Add any city 5000 or over to both the 5000 tree and high rez tree
                    // and add any city under 5000 to the high rez tree only.
                    if (city.population >= 5000) citiesMex5000.insert(city, city)
                    citiesMexHighRez.insert(city, city)

                }
            }

        }
    }

    /**
     * Example: two points one degree of latitude apart on the same meridian are about 111.2 km
     * apart (6371.01 × π / 180).
     */
    fun calculateDistanceInKilometers(lat1: Double, long1: Double, lat2: Double, long2: Double): Double {
        val R = 6371.01

        val rlat1 = Math.toRadians(lat1) // Convert degrees to radians
        val rlong1 = Math.toRadians(long1) // Convert degrees to radians
        val rlat2 = Math.toRadians(lat2) // Convert degrees to radians
        val rlong2 = Math.toRadians(long2)

        // Spherical law of cosines on a mean Earth radius of 6371.01 km. Rounding can push the
        // acos argument slightly past 1 for points that are equal or almost equal, so the
        // argument is kept within -1..1.
        return acos((sin(rlat1) * sin(rlat2) + cos(rlat1) * cos(rlat2) * cos(rlong2 - rlong1)).coerceIn(-1.0, 1.0)) * R
    }

    fun calculateDistanceInMiles(lat1: Double, long1: Double, lat2: Double, long2: Double): Double {
        val distanceKm = calculateDistanceInKilometers(lat1, long1, lat2, long2)
        return distanceKm * HosGlobals.KM_TO_MILES
    }

    /**
     * Gives the initial great-circle bearing from the first point to the second in degrees, where
     * 0 is north and values increase clockwise.
     */
    private fun calculateBearing(lat1: Double, long1: Double, lat2: Double, long2: Double): Double {
        val rlat1 = Math.toRadians(lat1)
        val rlat2 = Math.toRadians(lat2)
        val rlong1 = Math.toRadians(long1)
        val rlong2 = Math.toRadians(long2)

        val y = sin(rlong2 - rlong1) * cos(rlat2)
        val x = cos(rlat1) * sin(rlat2) - sin(rlat1) * cos(rlat2) * cos(rlong2 - rlong1)
        val brng = atan2(y, x)
        // atan2 gives -180..180 degrees; adding 360 and taking the remainder maps this to 0..360,
        // so for example -90 becomes 270 (west).
        return (brng * 180 / PI + 360) % 360
    }

    /**
     * Returns the human readable name of the compass direction that the GeoLocation is in relative from the given latitude.
     * The returned value will be represented in 16 possible directions: (n, nne, ne, ene, e, ese, se, sse, s, ssw, sw, wsw , w, wnw, nw, nnw, n)
     */
    private fun directionOfIndicatedGeoLocation(lat1: Double, long1: Double, lat2: Double, long2: Double): String {
        val bearing = calculateBearing(lat1, long1, lat2, long2)

        // Each of the 16 directions covers 22.5 degrees, and rounding picks the nearest one.
        // Example: 350 / 22.5 = 15.56 rounds to 16, which is the second N entry.
        var roundedValue = (bearing / 22.5).roundToLong().toDouble()
        if (roundedValue < 0) roundedValue += 16.0

        return COMPASS_NAMES[roundedValue.toInt()]
    }

    /**
     * Returns the tree item nearest to the point; rezOnly200 selects the country's HighRez tree,
     * otherwise its 5000 tree is used.
     */
    private fun findNearestNeighbor(lat: Double, long: Double, rezOnly200: Boolean, country: RCountry): GeoLocation {
        // Blocks the calling thread until setup's loading job has finished, including the tree
        // builds.
        runBlocking { deferred?.await() }

        // JTS coordinates take x then y, so longitude comes first.
        val coordinate = Coordinate(long, lat)
        val geoF = GeometryFactory()
        val myLoc = geoF.createPoint(coordinate)
        val nearestCity: GeoLocation = if (rezOnly200) {
            when (country) {
                RCountry.USA -> citiesUsaHighRez.nearestNeighbour(myLoc.envelopeInternal, myLoc, EnvelopePointDistance())
                RCountry.Canada -> citiesCanHighRez.nearestNeighbour(myLoc.envelopeInternal, myLoc, EnvelopePointDistance())
                RCountry.Mexico -> citiesMexHighRez.nearestNeighbour(myLoc.envelopeInternal, myLoc, EnvelopePointDistance())
            } as GeoLocation
        } else {
            when (country) {
                RCountry.USA -> citiesUsa5000.nearestNeighbour(myLoc.envelopeInternal, myLoc, EnvelopePointDistance())
                RCountry.Canada -> citiesCan5000.nearestNeighbour(myLoc.envelopeInternal, myLoc, EnvelopePointDistance())
                RCountry.Mexico -> citiesMex5000.nearestNeighbour(myLoc.envelopeInternal, myLoc, EnvelopePointDistance())
            } as GeoLocation
        }

        return nearestCity
    }

    /**
     * Builds the rounded distance, the unit label with a space, the direction, the city name, a
     * comma and the state into one string.
     */
    fun getGeolocationText(lat: Double, lon: Double, unit: OdometerUnits, country: RCountry, forGotow: Boolean): String {
        val nearestGeoLocation: GeoLocation = findNearestNeighbor(lat, lon, forGotow, country)

        var rounded: Int

        var u = unit
        // Canada always reports kilometers, whatever unit was requested.
        if (isCanada(country)) {
            u = OdometerUnits.KILOMETERS
        }

        // The distance is rounded to the nearest whole unit, so a point 0.4 units from the city
        // shows 0.
        rounded = if (u == OdometerUnits.MILES) {
            calculateDistanceInMiles(lat, lon, nearestGeoLocation.latitude, nearestGeoLocation.longitude).roundToInt()
        } else {
            calculateDistanceInKilometers(lat, lon, nearestGeoLocation.latitude, nearestGeoLocation.longitude).roundToInt()
        }

        // The bearing runs from the city to the given point, so the direction tells where the
        // point lies relative to the city.
        val direction = directionOfIndicatedGeoLocation(nearestGeoLocation.latitude, nearestGeoLocation.longitude, lat, lon)
        return StringBuilder().append(rounded).append(u.label + " ").append(direction).append(" ").append(nearestGeoLocation.name).append(", ").append(nearestGeoLocation.state).toString()
    }

    /**
     * The geometry must use x for longitude and y for latitude, like the point built here.
     */
    fun findDistanceInMilesToBorder(lat: Double, lon: Double, geometry: Geometry): Double {
        val g = GeometryFactory()
        // Index 0 of nearestPoints is the closest point on the first argument, the geometry.
        val closest = com.vividsolutions.jts.operation.distance.DistanceOp.nearestPoints(geometry, g.createPoint(Coordinate(lon, lat)))[0]
        return calculateDistanceInMiles(lat, lon, closest.y, closest.x)
    }

    // Devices with less than 1500 MB of total memory load only the cities with 5000 or more inhabitants
    private fun isLowMemoryDevice(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // totalMem is in bytes, and integer division by 1048576 gives whole megabytes; for
        // example, 2147483648 bytes is 2048, which is not low-memory.
        return memoryInfo.totalMem / 1048576 < 1500L
    }

    /**
     * Has 17 entries so that a rounded value of 16 maps back to N.
     */
    private val COMPASS_NAMES = arrayOf("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW", "N")
}
