/*
 * Holds a sleeper type and a duration together as one value.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.time.Duration

/**
 * As a data class, equality and hashing use both fields.
 */
internal data class SleeperTypeAndDur(val sleepType: SleeperType, val dur: Duration)
