package com.solnonia.vtlib.exceptions

/** A required value ([property], e.g. an intent extra) is missing or invalid. */
class InvalidPropertyException(val property: String, message: String) : RuntimeException("$property: $message")
