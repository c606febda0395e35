package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Interval
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.toDriverCalc
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The path HosAlgFactory takes from stored records to calcs: HosAlgHelper's setup, the USA rules,
 * and the calcs copied back onto the records.
 */
class HosAlgHelperTest {

    private fun at(day: Int, hour: Int, minute: Int = 0) = DateTime(2024, 6, day, hour, minute, 0, 0, "UTC")

    private var nextId = 1L
    private fun h(type: REventType, time: DateTime): IDriverHistory =
        DriverHistory.Builder().eventType(type).eventTime(time).build().also { it.id = nextId++ }

    @Test
    fun severalDaysOfDutyChangesGiveClocksAndViolations() {
        val records = listOf(
            h(OffDuty, at(2, 0)),
            // day 3: 11.5 h of driving with no break
            h(OnDuty, at(3, 6)), h(Driving, at(3, 7)), h(OffDuty, at(3, 18, 30)),
            // day 4: after 11.5 h off, 5 h of driving, then the sleeper berth
            h(OnDuty, at(4, 6)), h(Driving, at(4, 7)), h(Sleeper, at(4, 12)), h(OffDuty, at(4, 20))
        ).shuffled()

        val hosList = HosAlgHelper().setupHistoryList(records)
        assertEquals(RHosAlgHelper.START_OF_FIRST_DAY_IN_1970, hosList.first().eventTime)
        assertEquals(at(4, 20), hosList[hosList.size - 2].endTimestamp)

        val alg = RHosAlgUsa(hosList, RCargo.PROPERTY, RCycle.US70hr8days, emptySet(), emptySet(), USAZone,
            TimeZone.UTC, currentTime = at(5, 0))
        hosList.forEachIndexed { i, hist ->
            alg.dcList[i]?.let { hist.driverCalc = it.toDriverCalc(hist.userServerId, hist.endTimestamp, false) }
        }
        // the calc points back at its record
        assertEquals(hosList[3].id, hosList[3].driverCalc.driverHistoryId)

        assertEquals(7.hours, usaShiftDriveHours(alg, at(4, 11)).left)
        val day3 = hosList.getAllViolations(false, Interval(at(3, 0), at(4, 0))).map { it.drivingRuleType to it.timestamp }
        assertEquals(true, (RDrivingRuleType.SHIFT_DRIVE_HOURS to at(3, 18)) in day3)
        assertEquals(true, (RDrivingRuleType.BREAK_DRIVE_HOURS to at(3, 15)) in day3)
        assertEquals(emptyList<Any>(), hosList.getAllViolations(false, Interval(at(4, 0), at(5, 0))))
    }
}
