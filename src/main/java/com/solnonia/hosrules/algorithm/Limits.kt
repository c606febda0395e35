/*
 * Holds four duration bounds: a cumulative minimum and driving, duty, elapsed maximums.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.time.Duration

class Limits (val cumulativeMin: Duration, val drivingMax: Duration, val dutyMax: Duration, val elapsedMax: Duration)
