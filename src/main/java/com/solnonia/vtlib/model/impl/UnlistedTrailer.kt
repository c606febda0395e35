package com.solnonia.vtlib.model.impl

import java.io.Serializable

/**
 * A trailer the driver typed in that is not one of the account's assets; only its name is known.
 */
data class UnlistedTrailer(val name: String) : Serializable
