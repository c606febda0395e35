package com.solnonia.vtlib.sync.syncadapter

import android.content.SyncResult
import com.solnonia.vtlib.sync.service.ServerObjectType

/**
 * Told, on the main thread, how the syncs that [SyncHelper] runs go. [syncId] tells one request
 * from another.
 */
interface SyncListener {
    /** A sync of [syncObjectType] began; [count] syncs of that kind are now running or waiting. */
    fun onSyncStarted(syncId: Long, syncObjectType: ServerObjectType, count: Int)

    /** The sync ended; [syncResult] counts its failures. */
    fun onSyncComplete(syncId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, extra: Int?)

    /**
     * The sync's coroutine was cancelled, not timed out. It may have stopped partway, and no
     * completion call follows.
     */
    fun onSyncCancelled(syncId: Long, syncObjectType: ServerObjectType)

    /** The sync took longer than it may and was stopped. */
    fun onSyncTimeout(syncId: Long, syncObjectType: ServerObjectType)

    /** A paged sync fetched [progressInterval] more of [totalItems] items; [nextUrl] is the next page's. */
    fun onSyncProgress(syncId: Long, syncObjectType: ServerObjectType?, progressInterval: Int, totalItems: Int, syncResult: SyncResult, nextUrl: String?) {
    }
}
