package com.solnonia.vtlib.exceptions

/** Reason of a VtAuthenticationException: the user has no licence on the server. */
class VtNoLicenseFoundError : Exception("The user has no licence on the server.")
