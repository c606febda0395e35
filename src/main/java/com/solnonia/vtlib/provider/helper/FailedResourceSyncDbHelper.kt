package com.solnonia.vtlib.provider.helper

import android.content.Context

/**
 * The store of resources whose sync failed. The driver daily and DVIR syncs are given it; nothing
 * reads or writes it yet.
 */
class FailedResourceSyncDbHelper(context: Context)
