/*
 * Checks Duration arithmetic where milliseconds borrow across a second. 0.900 s to 2.100 s gives
 * 1.2 s, and 1.2 s minus 0.5 s gives 0.7 s, both as values and as serialized ISO-8601 text.
 */
package com.solnonia.hosrules.time

import org.junit.Assert.assertEquals
import org.junit.Test

class KotlinxDurationTest {

    @Test
    fun durationBetweenTimestampsWithSmallerEndFraction() {
        // 10:00:00.900 to 10:00:02.100 is 1.2 s.
        val d = Duration(DateTime(2024, 6, 1, 10, 0, 0, 900, "UTC"), DateTime(2024, 6, 1, 10, 0, 2, 100, "UTC"))
        assertEquals(Duration.millis(1200), d)
        assertEquals("PT1.200S", d.serialize())
    }

    @Test
    fun minusSubtractsMoreNanosThanThisHolds() {
        val d = Duration.millis(1200) - Duration.millis(500)
        assertEquals(Duration.millis(700), d)
        assertEquals("PT0.700S", d.serialize())
        // Adding a negative 500 ms must give the same 700 ms as subtracting 500 ms.
        assertEquals(Duration.millis(700), Duration.millis(1200) + Duration.millis(-500))
    }
}
