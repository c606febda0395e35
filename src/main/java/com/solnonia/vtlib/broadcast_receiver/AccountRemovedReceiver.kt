package com.solnonia.vtlib.broadcast_receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solnonia.vtlib.app.VtApplication

/**
 * Told by the platform when an account is removed; the platform builds it, so its fields are
 * filled through the object graph when a broadcast arrives.
 */
class AccountRemovedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        VtApplication.instance.appComponent.inject(this)
    }
}
