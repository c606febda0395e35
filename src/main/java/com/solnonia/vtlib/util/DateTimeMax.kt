package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.DateTime

/** The later of this time and [other]; this one when they are equal. */
fun DateTime.maxOf(other: DateTime): DateTime = if (other > this) other else this
