package com.solnonia.vtlib.exceptions

/** Reason of a VtAuthenticationException: the driver was deactivated. */
class VtDriverDeactivatedException : Exception("The driver was deactivated.")
