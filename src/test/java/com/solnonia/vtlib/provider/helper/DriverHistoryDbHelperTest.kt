package com.solnonia.vtlib.provider.helper

import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Driver history records go through the provider and back with their fields, and the unidentified
 * driver's records of a vehicle leave out other vehicles, inactive and deleted records and those the
 * current driver rejected.
 */
@RunWith(RobolectricTestRunner::class)
class DriverHistoryDbHelperTest {
    private val helper = DriverHistoryDbHelper(RuntimeEnvironment.getApplication())

    private fun history(vehicle: Long, millis: Long, setup: DriverHistory.() -> Unit = {}) = DriverHistory().apply {
        userServerId = 99
        vehicleAssetId = vehicle
        eventType = Driving
        eventTime = DateTime(millis)
        setup()
        helper.insert(this)
    }

    @Test
    fun roundTripAndUnidentifiedRecords() {
        val stored = history(5, 1_000) {
            state = RStateCountry.values().first()
            coDriverUserIds = listOf(3L, 4L)
            eventSequenceIdentifier = 12
        }
        history(6, 2_000)
        history(5, 3_000) { recordStatus = RecordStatus.InactiveChanged }
        history(5, 4_000) { deletedAt = DateTime(4_500) }
        history(5, 5_000) { rejectedByUserServerIds.add(7L) }
        history(5, 6_000) { eventType = OnDuty }

        val read = helper[stored.id]!!
        assertEquals(stored.uuid, read.uuid)
        assertEquals(Driving, read.eventType)
        assertEquals(RStateCountry.values().first(), read.state)
        assertEquals(listOf(3L, 4L), read.coDriverUserIds)
        assertEquals(12L, read.eventSequenceIdentifier)
        assertEquals(null, read.validEndTime)

        val records = helper.getUnidentifiedDriverRecords(5, 99, 7, DateTime(500), excludeDeleted = true)
        assertEquals(listOf(1_000L, 6_000L), records.map { it.eventTime.millis })
        assertEquals(6_000L, helper.getLastHistoryDutyByAssetId(99, 5)!!.eventTime.millis)
    }
}
