package com.solnonia.vtlib.broadcast_receiver

import android.accounts.AccountManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.services.service_vbus.VbusService

/**
 * Told by the platform when an account is removed; the platform builds it, so its fields are
 * filled through the object graph when a broadcast arrives. As log out does, the vehicle-bus service is
 * stopped and, once it has stopped, a removed VT account's data is cleared and its session dropped.
 */
class AccountRemovedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val appComponent = VtApplication.instance.appComponent
        // The receiver is injected on every broadcast, since the platform creates it.
        appComponent.inject(this)
        // An account with no open session, or one of another type, is ignored.
        val session = appComponent.applicationState.allUserSessions.firstOrNull {
            it.androidAccount.name == intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) &&
                it.androidAccount.type == intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE)
        } ?: return
        // Removal and the session rebuild wait until the service has stopped. The rebuild comes
        // after removal, so it no longer includes the removed account.
        VbusService.stopVbusService {
            appComponent.removeAccountTask.removeAccount(session.userServerId)
            appComponent.applicationState.initializeApplicationState()
        }
    }
}
