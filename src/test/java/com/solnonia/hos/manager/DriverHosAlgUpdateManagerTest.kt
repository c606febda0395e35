package com.solnonia.hos.manager

import com.solnonia.drivertraq.SignedInDriver
import com.solnonia.drivertraq.VtAppTest
import com.solnonia.drivertraq.logreview.ReviewFixture
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.util.calcShiftDriveRClock
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.Interval
import com.solnonia.vtlib.model.impl.DriverHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The session's update manager runs the rules over the driver's stored history at sign-in. */
class DriverHosAlgUpdateManagerTest : VtAppTest() {

    @Test
    fun storedDaysOfDutyChangesGiveClocksAndViolations() {
        // Every event time is derived from this one instant, so the timestamps below compare
        // exactly.
        val now = DateTime(DateTime.now().millis)
        // For example, ago(1.5) is now less 5,400,000 ms.
        fun ago(hours: Double) = now.minus(Duration.millis((hours * 3_600_000).toLong()))
        val db = app.appComponent.driverHistoryDbHelper
        db.getAll(7).forEach { db.delete(it.id) } // the table can outlive another test
        listOf(
            OffDuty to 80.0,
            // two days back: 11.5 h of driving without a break
            OnDuty to 50.0, Driving to 49.0, OffDuty to 37.5,
            // after the reset: 5 h of driving, then off duty
            OnDuty to 7.0, Driving to 6.0, OffDuty to 1.0,
            // stamped later than now: left out
            Driving to -1.0
        ).forEach { (type, hours) ->
            db.insert(DriverHistory.Builder().eventType(type).eventTime(ago(hours)).userServerId(7).build())
        }

        val manager = SignedInDriver(app).session.hosAlgUpdateManager
        assertTrue(manager is DriverHosAlgUpdateManager)
        val alg = manager.rHosAlg

        assertEquals(OffDuty, alg.currentDutyStatusEvent.eventType)
        // The last reset ends 37.5 h ago and 5 h are driven since (6 h to 1 h ago), so 6 h of
        // shift driving are left.
        assertEquals(Duration.standardHours(6), alg.calcShiftDriveRClock(now).left)
        val violations = alg.hosList.getAllViolations(false, Interval(ago(60.0), now)).map { it.drivingRuleType to it.timestamp }
        // Driving that starts 49 h ago runs 11.5 h unbroken and passes the limit 38 h ago, after
        // 11 h.
        assertTrue((RDrivingRuleType.SHIFT_DRIVE_HOURS to ago(38.0)) in violations)
        // A window that opens 30 h ago, after the reset, holds none: the only violation, 38 h ago,
        // falls outside it.
        assertEquals(emptyList<Any>(), alg.hosList.getAllViolations(false, Interval(ago(30.0), now)))
    }

    /**
     * Distance is taken from the event odometers: on duty at 1009 less power-on at 1006, minus the
     * 1007 to 1008 stretch.
     */
    @Test
    fun canadianAccumulatedDistanceLeavesOutPersonalConveyance() {
        // Odometer 1006 at power-on, 1007 to 1008 in personal conveyance, 1009 at on duty.
        val session = ReviewFixture.signIn(CanSouthZone, listOf(
            ReviewFixture.event(PowerOn, 6, 1), ReviewFixture.event(PersonalConveyance, 7, 2),
            ReviewFixture.event(ClearPC, 8, 3), ReviewFixture.event(OnDuty, 9, 4)
        ))
        // 3 km since power-on, less the 1 km of personal conveyance.
        assertEquals(2.0, session.rHosAlg.hosList.first { it.eventType == OnDuty }.accumulatedOdometerKm, 0.0)
    }
}
