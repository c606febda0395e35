package com.solnonia.vtlib.exceptions

/**
 * An unexpected failure that is worth reporting (it is logged with its cause) rather than shown
 * to the driver.
 */
class VtReportErrorException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
