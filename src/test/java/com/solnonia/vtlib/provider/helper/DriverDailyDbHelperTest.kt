package com.solnonia.vtlib.provider.helper

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.User
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A daily goes through the provider and back with its vehicle, trailers and co-drivers looked up
 * again, and only its own driver's dailies are listed.
 */
@RunWith(RobolectricTestRunner::class)
class DriverDailyDbHelperTest {
    private val context = RuntimeEnvironment.getApplication()
    private val helper = DriverDailyDbHelper(context)

    private fun asset(name: String, type: AssetType) = Asset().apply {
        this.name = name; assetType = type; visibilitySetIds = longArrayOf(1, 2)
        AssetDbHelper(context).insert(this)
    }

    @Test
    fun roundTripWithReferences() {
        val truck = asset("Truck 7", AssetType.Vehicle)
        val trailer = asset("Trailer 2", AssetType.Trailer)
        val coDriver = User().apply { serverId = 44; email = "co@x.y"; UserDbHelper(context).insert(this) }
        val daily = DriverDaily.Builder(userServerId = 9, logDate = LocalDate.parse("2024-03-15"), operatingZone = CanNorthZone,
            homeTerminalTimeZone = TimeZone.of("America/Edmonton"), startTimeOfDay = LocalTime(6, 0, 0, 0),
            cycleCan = RCycle.Can120hr14daysNorth, exceptions = setOf(RHosException.OilFieldOperations)).build().apply {
            vehicle = truck
            trailersAttached = mutableListOf(trailer)
            unlistedTrailersAttached = mutableListOf(UnlistedTrailer("U-1"))
            coDrivers = listOf(coDriver)
            totalDrivingHours = Duration.standardHours(3L)
        }
        helper.insert(daily)
        helper.insert(DriverDaily.Builder(userServerId = 10, logDate = LocalDate.parse("2024-03-15")).build())

        val read = helper.getAll(9).single()
        assertEquals(daily.logDate, read.logDate)
        assertEquals(CanNorthZone, read.operatingZone)
        assertEquals("America/Edmonton", read.homeTerminalTimeZone.id)
        assertEquals(6 * 3_600_000, read.startTimeOfDay.millisOfDay)
        assertEquals(RCycle.Can120hr14daysNorth, read.cycleCan)
        assertEquals(setOf(RHosException.OilFieldOperations), read.exceptions)
        assertEquals("Truck 7", read.vehicle!!.name)
        assertEquals(listOf("Trailer 2"), read.trailersAttached.map { it.name })
        assertEquals(listOf(UnlistedTrailer("U-1")), read.unlistedTrailersAttached)
        assertEquals(listOf(44L), read.coDrivers.map { it.serverId })
        assertEquals(Duration.standardHours(3L), read.totalDrivingHours)
        assertEquals(null, read.totalSleeperHours)
    }
}
