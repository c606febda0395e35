package com.solnonia.vtlib.work.workers

import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.room.AppDatabase

/**
 * Removal of an account and its data, over the per-user database helpers that AppModule gathers:
 * run by the options menu's log out and by AccountRemovedReceiver.
 */
class RemoveAccountTask(
    private val dbHelpers: Set<*>,
    private val appDatabase: AppDatabase,
    private val accountGeneral: AccountGeneral
) {

    /** Clears user [userServerId]'s rows and removes their account, if it is still on the device. */
    fun removeAccount(userServerId: Long) {
        // Rows are deleted before the account is removed. Each entry must be an AbstractDbHelper,
        // otherwise the cast throws and the account stays.
        dbHelpers.forEach { (it as AbstractDbHelper<*>).deleteByUserServerId(userServerId) }
        // If the account is already gone, only this step is skipped.
        accountGeneral.getAccountByUserServerId(userServerId)?.let { accountGeneral.deleteAccount(it) }
    }
}
