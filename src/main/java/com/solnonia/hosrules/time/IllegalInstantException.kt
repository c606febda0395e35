package com.solnonia.hosrules.time

/**
 * A local date and time that does not exist in a zone, such as one inside a daylight saving gap.
 */
class IllegalInstantException(message: String? = null) : IllegalArgumentException(message)
