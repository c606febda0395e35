package com.solnonia.hosrules.model

/** Day of a Canadian off-duty time deferral (SOR/2005-313 s.16): none, the first or the second day. */
enum class CanOffDutyDeferDay {
    None, Day1, Day2
}

fun CanOffDutyDeferDay.isDay2(): Boolean = this == CanOffDutyDeferDay.Day2
/**
 * JvmName is needed because the extension compiles to the same static isDay2(day) signature.
 */
@JvmName("isDay2Of") fun isDay2(day: CanOffDutyDeferDay): Boolean = day.isDay2()
