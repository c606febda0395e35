package com.solnonia.vtlib.fcm

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.solnonia.vtlib.app.VtApplication

/**
 * The push-message service. Firebase messaging is not part of this build, so nothing delivers
 * messages to it; it keeps only what the object graph needs (its fields are filled on creation).
 */
class FcmService : Service() {

    override fun onCreate() {
        super.onCreate()
        // Injected in onCreate, so the fields are set before any later callback of this service
        // runs.
        VtApplication.instance.appComponent.inject(this)
    }

    /**
     * Nothing may bind to this service; a null binder refuses every bind request.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
