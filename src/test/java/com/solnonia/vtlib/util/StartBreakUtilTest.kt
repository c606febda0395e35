package com.solnonia.vtlib.util

import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The break picker: each country lists its off-duty lengths, then its sleeper lengths; a position
 * past the list is no break.
 */
class StartBreakUtilTest {

    @Test
    fun pickerPositionsPerCountry() {
        // The longest off-duty entry: the 34-hour restart in the USA and Mexico, 72 hours in Canada.
        assertEquals(34.hours, StartBreakUtil.getBreakDurationFromSpinnerId(RCountry.USA, 8))
        assertEquals(OffDuty, StartBreakUtil.getEventTypeFromSpinnerId(RCountry.USA, 8))
        assertEquals(72.hours, StartBreakUtil.getBreakDurationFromSpinnerId(RCountry.Canada, 10))
        assertEquals(OffDuty, StartBreakUtil.getEventTypeFromSpinnerId(RCountry.Canada, 10))
        // Positions count from 0. So the USA lists nine off-duty lengths, Canada eleven and Mexico
        // six before their sleeper lengths.
        assertEquals(34.hours, StartBreakUtil.getBreakDurationFromSpinnerId(RCountry.Mexico, 5))

        // The first sleeper entry follows it.
        assertEquals(2.hours, StartBreakUtil.getBreakDurationFromSpinnerId(RCountry.USA, 9))
        assertEquals(Sleeper, StartBreakUtil.getEventTypeFromSpinnerId(RCountry.USA, 9))
        assertEquals(2.hours, StartBreakUtil.getBreakDurationFromSpinnerId(RCountry.Canada, 11))
        assertEquals(Sleeper, StartBreakUtil.getEventTypeFromSpinnerId(RCountry.Canada, 11))
        assertEquals(Sleeper, StartBreakUtil.getEventTypeFromSpinnerId(RCountry.Mexico, 6))

        assertEquals(30.minutes, StartBreakUtil.getBreakDurationFromSpinnerId(RCountry.Mexico, 0))
        // Position 14 lies past the USA list, so it gives a zero duration rather than an error.
        assertEquals(Duration.ZERO, StartBreakUtil.getBreakDurationFromSpinnerId(RCountry.USA, 14))
    }
}
