package com.solnonia.vtlib.sync.service

/**
 * One sync request: which objects, and how much of them.
 */
data class ServerRequestParams(
    val objectType: ServerObjectType,
    val requestType: SyncRequestType
)
