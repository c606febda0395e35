package com.solnonia.vtlib.broadcast_receiver

import android.accounts.AccountManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solnonia.vtlib.app.VtApplication

/**
 * Told by the platform when an account is removed; the platform builds it, so its fields are
 * filled through the object graph when a broadcast arrives. A removed VT account's data is cleared
 * and its session dropped, as log out does.
 */
class AccountRemovedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val appComponent = VtApplication.instance.appComponent
        appComponent.inject(this)
        val session = appComponent.applicationState.allUserSessions.firstOrNull {
            it.androidAccount.name == intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) &&
                it.androidAccount.type == intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE)
        } ?: return
        appComponent.removeAccountTask.removeAccount(session.userServerId)
        appComponent.applicationState.initializeApplicationState()
    }
}
