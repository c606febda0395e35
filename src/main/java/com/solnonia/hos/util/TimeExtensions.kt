/*
 * Converts a Joda DateTime to the rules DateTime using epoch millis and zone id.
 */
package com.solnonia.hos.util

import com.solnonia.hosrules.time.DateTime

fun org.joda.time.DateTime.toRDateTime() = DateTime(this.millis, this.zone.id)
