package com.solnonia.vtlib.provider.helper

/**
 * A row's server id paired with its local id.
 */
data class ServerIdToLocalId(val serverId: Long, val localId: Long)
