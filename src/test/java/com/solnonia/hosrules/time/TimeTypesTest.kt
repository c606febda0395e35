package com.solnonia.hosrules.time

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TimeTypesTest {

    @Test
    fun createsZonesAndDaysTheWayCallersDo() {
        val start = DateTime(2024, 3, 9, 22, 30, 0, 0, "America/Chicago")
        assertEquals(3, start.monthOfYear)
        assertEquals(22, start.hourOfDay)

        val utc = start.withZone(TimeZone.UTC)
        assertEquals(start.millis, utc.millis)
        assertEquals(10, utc.dayOfMonth)
        assertEquals(4, utc.hourOfDay)

        val dayStart = start.withTimeAtStartOfDay()
        assertEquals(0, dayStart.millisOfDay)
        assertEquals(9, dayStart.dayOfMonth)
        // The next day has a daylight saving change: 23 hours of elapsed time.
        assertEquals(23.hours, Duration(dayStart.plusDays(1), dayStart.plusDays(2)))
        assertTrue(DateTime.now() < DateTime.MAX_DATE_TIME)
    }

    @Test
    fun intervalsAndDurationArithmetic() {
        val start = DateTime("2024-06-08T04:00:00Z")
        val interval = Interval(start, start + 9.hours)
        assertTrue(interval.contains(start.plusHours(8)))
        assertFalse(interval.contains(start.minusMillis(1)))
        assertEquals(null, interval.overlap(Interval(start + 10.hours, start + 11.hours)))
        assertEquals(2.hours, interval.overlap(Interval(start + 7.hours, start + 11.hours))!!.toDuration())

        var left = Duration.standardHours(11)
        left -= interval.toDuration()
        assertEquals(120L, left.standardMinutes)
        assertEquals(Duration.ZERO, 30.minutes - Duration.standardMinutes(30))
        assertEquals(Duration.millis(5_400_000), 1.5.hours)
        assertTrue(left < Duration.MAX_DURATION)
    }

    @Test
    fun isoParseAndFormat() {
        val dt = DateTime("2022-06-08T04:05:06Z").withZone(TimeZone.UTC)
        assertEquals("2022-06-08 04:05:06", DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(dt))
        val parsed = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ").parseDateTime("2022-06-08T06:05:06+02:00")
        assertEquals(dt.millis, parsed.millis)
        assertEquals("PT1H30M", Duration("PT5400S").toString())
        assertEquals(Duration.standardMinutes(90), Duration(Duration.standardMinutes(90).serialize()))
        assertEquals(LocalDate("2022-06-08"), dt.toLocalDate())
        assertEquals(LocalTime(4, 5, 6, 0), dt.toLocalTime())
        assertEquals("1 day 2 hours", PeriodFormatterBuilder().appendDays().appendSuffix(" day", " days")
            .appendSeparator(" ").appendHours().appendSuffix(" hour", " hours").toFormatter()
            .print(Period(dt, dt.plusHours(26))))
    }
}
