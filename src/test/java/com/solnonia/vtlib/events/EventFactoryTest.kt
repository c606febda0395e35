/*
 * Records a day of driver events through the app's EventFactory and reads them back from the
 * driver history table to check type, order, sequence ids, origin, status and data check. Each
 * test creates events for the signed-in driver at set hours. It then keeps only stored records
 * whose id is at least that of the first event it made, because the table keeps earlier tests'
 * rows. The later tests cover a Canadian cycle change with a deferral, an edit that replaces a
 * record, and a deactivate and reactivate round trip through EldEventActions.
 */
package com.solnonia.vtlib.events

import com.solnonia.datatransfer.output.DataCheck
import com.solnonia.drivertraq.SignedInDriver
import com.solnonia.drivertraq.VtAppTest
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.*
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.model.impl.DriverHistory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test

/** The app's EventFactory records a driver's events in storage through EldEventActions. */
class EventFactoryTest : VtAppTest() {

    private val driver = SignedInDriver(app)
    private val s = driver.session
    private val f = app.appComponent.eventFactory

    // the driver's stored records from [first] on (the table outlives a test)
    private fun stored(first: IDriverHistory) = app.appComponent.driverHistoryDbHelper.getAll(s.userServerId).filter { it.id >= first.id }

    @Test
    fun aDaysEventsAreStoredWithSequenceOriginStatusAndDataCheck() = runBlocking {
        // The login's id is the lower bound for stored(), so it is created first and must not be
        // null.
        val login = f.createDriverEldLoginEvent(s, null, driver.at(5), fromDevice = false)!!
        f.createDriverOnDutyEvent(s, null, "", driver.at(6))
        f.createAutoDrivingEvent(s, null, driver.at(7))
        f.createDriverOffDutyEvent(s, null, "", driver.at(9))
        f.createRemarkEvent(s, null, remark = "fuel", localTime = driver.at(10))
        f.createDriverSleeperEvent(s, null, "", driver.at(11))
        f.createDriverPersonalConveyanceEvent(s, null, driver.at(15), "")
        f.createDriverClearPersonalConveyanceEvent(s, null, driver.at(16))
        f.createDriverCertifyEvent(s, null, driver.yesterday, driver.at(20))

        val records = stored(login)
        // Nine calls give ten records: the assertion expects an OffDuty right after ClearPC that
        // no call here makes directly.
        assertEquals(listOf(Login, OnDuty, Driving, OffDuty, Remark, Sleeper, PersonalConveyance, ClearPC, OffDuty, Certify),
            records.map { it.eventType })
        val seq = records.mapNotNull { it.eventSequenceIdentifier }
        // If the login got sequence 100, the nine ids must be exactly 100 to 108, with no gaps.
        assertEquals((seq[0] until seq[0] + 9).toList(), seq) // all but the remark, consecutive
        // Slice 1..3 is OnDuty, Driving and OffDuty: only the driving made by
        // createAutoDrivingEvent has the Auto origin.
        assertEquals(listOf(RecordOrigin.Driver, RecordOrigin.Auto, RecordOrigin.Driver),
            records.slice(1..3).map { it.recordOrigin })
        records.forEach { assertEquals(RecordStatus.Active, it.recordStatus) }
        // The data check is recomputed only for the first six records, login through sleeper,
        // using the session's country.
        records.take(6).forEach {
            assertEquals(DataCheck().calcEventDataCheck(it, null, false, s.userPrefs.country), it.dataCheck)
        }
    }

    @Test
    fun canadianCycleChangeDeferralAndAnEditThatReplacesAnEvent() = runBlocking {
        // The zone is set before the calls, so the cycle and deferral events are made for a
        // Canadian driver.
        s.userPrefs.operatingZone = CanSouthZone
        val first = f.createCanCycle2Event(s, null, driver.at(4))!!
        f.createCanOffDutyDeferDay1Event(s, null, driver.at(5), Duration.standardHours(1))
        val onDuty = f.createDriverOnDutyEvent(s, null, "", driver.at(6))!!

        val cycle = stored(first).single { it.eventType == CanCycle2 }
        val defer = stored(first).single { it.eventType == CanOffDutyDeferDay1 }
        assertEquals(RecordOrigin.Driver, cycle.recordOrigin)
        // The one-hour deferral passed in must be stored on the record unchanged.
        assertEquals(Duration.standardHours(1), defer.canOffDutyTimeDeferred)
        assertTrue(cycle.eventSequenceIdentifier!! < defer.eventSequenceIdentifier!!)

        // moved to 07:00: the old record stays, inactive, beside the new one
        app.appComponent.eldEventActions.updateHistory(s,
            DriverHistory.Builder(onDuty).eventTime(driver.at(7)).build())
        // Destructuring requires exactly two OnDuty records, in stored order with the old one
        // first.
        val (old, new) = stored(first).filter { it.eventType == OnDuty }
        assertEquals(driver.at(6) to RecordStatus.InactiveChanged, old.eventTime to old.recordStatus)
        assertEquals(driver.at(7) to RecordStatus.Active, new.eventTime to new.recordStatus)
        // The replacement gets a later sequence id than the record it replaces.
        assertTrue(new.eventSequenceIdentifier!! > old.eventSequenceIdentifier!!)
    }

    @Test
    fun anEventDeactivatedThenReactivatedIsStoredActiveWithNoValidityEnd() = runBlocking {
        val onDuty = f.createDriverOnDutyEvent(s, null, "", driver.at(6))!!
        val actions = app.appComponent.eldEventActions
        // A copy is passed, so the onDuty object held here is not the one handed to the
        // deactivation.
        actions.deActivateHistory(s, onDuty.copy())
        // Reactivation is given the record as stored after deactivation, read again by id.
        actions.reActivateHistory(s, app.appComponent.driverHistoryDbHelper.get(onDuty.id)!!)
        val back = app.appComponent.driverHistoryDbHelper.get(onDuty.id)!!
        assertEquals(RecordStatus.Active to null, back.recordStatus to back.validEndTime)
    }
}
