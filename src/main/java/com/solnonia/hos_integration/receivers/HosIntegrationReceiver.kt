package com.solnonia.hos_integration.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * Takes the `com.solnonia.intent.action.HOS_*` requests of other apps (the manifest lists the
 * actions) and runs the handler the graph's [BroadcastHandlerFactory] makes for each. A request
 * that comes while no driver is logged in is answered with a failure.
 */
class HosIntegrationReceiver : BroadcastReceiver() {

    /**
     * This is set only by the injection at the start of onReceive. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var broadcastHandlerFactory: BroadcastHandlerFactory

    override fun onReceive(context: Context, intent: Intent) {
        // The platform builds receivers, so the factory comes from the graph's injector.
        AndroidInjection.inject(this, context)
        // A null handler still gets an answer, the same failure a request gets while no driver is
        // logged in.
        val handler = broadcastHandlerFactory.create(intent)
        if (handler != null) {
            // onReceive runs on the main thread and the reply is sent from inside it, so a
            // handler's go must not block.
            handler.handle()
        } else {
            // No account has a session on this device.
            AbstractReceiver.sendFailure(
                context = context,
                requestCode = intent.getIntExtra(AbstractReceiver.EXTRA_REQUEST_CODE, -1),
                action = intent.action ?: "",
                errorCode = ResultCode.HOS_UNKNOWN_ERROR,
                internalCounter = intent.getLongExtra(AbstractReceiver.EXTRA_INTERNAL_COUNTER, -1L),
                errorDetails = AbstractReceiver.NOT_LOGGED_IN
            )
        }
    }
}
