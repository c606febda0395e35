/*
 * Builds an in-memory AppDatabase for each test and checks that insertNewDriverStatus keeps at
 * most the given count of statuses per driver. Four inserts use a limit of 2: driver 7 gets
 * statuses at 2000, 1000 and then 3000 ms, and driver 8 gets one at 500 ms.
 */
package com.solnonia.vtlib.room

import androidx.room.Room
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.model.impl.DriverStatus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The Room database through its hand-written implementation: a driver's status history is trimmed
 * to the retained count, oldest first.
 */
@RunWith(RobolectricTestRunner::class)
class RoomDaoTest {
    /**
     * An in-memory database starts empty for each test and is closed after it.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()

    @After
    fun close() = db.close()

    /**
     * Only the user server id and the event time vary; every other field is fixed.
     */
    private fun status(userServerId: Long, eventMillis: Long) = DriverStatus(
        1, null, null, null, null, null, null, DateTime(eventMillis), OffDuty, null, Duration.ZERO, Duration.ZERO,
        DateTime(0), "", null, 0, 0.0, 0.0, null, null, null, null, 0.0, null, 0.0, userServerId, false, false
    )

    @Test
    fun insertNewDriverStatusDropsTheOldestBeyondTheRetainedCount() = runBlocking {
        val dao = db.driverStatusDao()
        dao.insertNewDriverStatus(status(7, 2_000), 2)
        dao.insertNewDriverStatus(status(7, 1_000), 2)
        dao.insertNewDriverStatus(status(8, 500), 2)
        // This third status for driver 7 drops the oldest one, 1000, and leaves 3000 and 2000;
        // driver 8's single row is counted separately and stays.
        dao.insertNewDriverStatus(status(7, 3_000), 2)

        // Asking for 5 returns only the two kept, newest first.
        assertEquals(listOf(3_000L, 2_000L), dao.getLatestByUserServerIdAndCount(7, 5).map { it!!.eventTime.millis })
        assertEquals(1, dao.getCountByUserId(8))
    }
}
