package com.solnonia.vtlib.exceptions

/** Reason of a VtAuthenticationException: the fleet account was deactivated. */
class VtAccountDeactivatedException : Exception("The fleet account was deactivated.")
