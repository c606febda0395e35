package com.solnonia.vtlib.work.workers

import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.room.AppDatabase

/**
 * Removal of old accounts' data, over the per-user database helpers that AppModule gathers. The
 * graph builds it for the worker factory; nothing in the app runs it yet.
 */
class RemoveAccountTask(
    private val dbHelpers: Set<*>,
    private val appDatabase: AppDatabase,
    private val accountGeneral: AccountGeneral
)
