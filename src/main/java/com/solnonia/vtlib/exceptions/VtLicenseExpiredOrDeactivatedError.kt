package com.solnonia.vtlib.exceptions

/** Reason of a VtAuthenticationException: the user's licence has expired or was deactivated. */
class VtLicenseExpiredOrDeactivatedError : Exception("The user's licence has expired or was deactivated.")
