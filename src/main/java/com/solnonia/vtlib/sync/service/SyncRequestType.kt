package com.solnonia.vtlib.sync.service

/**
 * A full sync fetches everything the server keeps within the retention date; an incremental sync
 * fetches only what changed since the last successful fetch.
 */
enum class SyncRequestType {
    FULL_SYNC,
    /**
     * TerminalSync treats a missing last fetch as epoch zero.
     */
    INCREMENTAL_SYNC
}
