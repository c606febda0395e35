/*
 * Checks that a publish reaches a receiver only once the app holds the integration permission. A
 * receiver registered on the vbus action hears nothing from the first publish. After the grant, it
 * hears the second one.
 */
package com.solnonia.hos_integration.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.core.content.ContextCompat
import com.solnonia.drivertraq.VtAppTest
import com.solnonia.vtlib.model.impl.ConnectionStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The HOS_* broadcasts the app publishes for the integrated host app. */
class IntegrationPointsPublisherTest : VtAppTest() {

    @Test
    fun onlyAReceiverHoldingTheHosIntegrationPermissionHearsAPublish() {
        val heard = mutableListOf<Intent>()
        // Registered as exported so it accepts broadcasts the way a receiver in another app would.
        // Receiver and publisher share one app here, so the check is on this app's permissions.
        ContextCompat.registerReceiver(app, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard += intent }
        }, IntentFilter(IntegrationPointsPublisher.ACTION_VBUS_CONNECTION_CHANGED), ContextCompat.RECEIVER_EXPORTED)
        val publisher = app.appComponent.integrationPointsPublisher

        publisher.publishVbusConnectionChanged(ConnectionStatus.CONNECTED)
        // Idling delivers queued broadcasts. Without it, heard would stay empty either way and the
        // first check would prove nothing.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, heard.size)

        // Only after this grant does the same publish reach the receiver, so the count goes from 0
        // to 1.
        shadowOf(app).grantPermissions(IntegrationPointsPublisher.PERMISSION_HOS_INTEGRATION)
        publisher.publishVbusConnectionChanged(ConnectionStatus.CONNECTED)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, heard.size)
    }
}
