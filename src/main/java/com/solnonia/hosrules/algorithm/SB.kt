package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.Duration

/**
 * A sleep block.
 *
 * @param sleepType The type of sleeper.
 * @param dur The [Duration] of the sleep block.
 * @param history The [IRDriverHistory] of the sleep block.
 * @param driveTime The drive [Duration] for the sleep block.
 * @param dutyTime The on-duty [Duration] for the sleep block.
 * @param elapsedTime The elapsed [Duration] for the sleep block.
 */
internal data class SB(
    val sleepType: SleeperType,
    val dur: Duration,
    private val history: IRDriverHistory,
    val driveTime: Duration,
    private val dutyTime: Duration,
    val elapsedTime: Duration
)
