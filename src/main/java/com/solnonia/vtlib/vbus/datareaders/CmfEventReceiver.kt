package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.calamp.mdt.cmfapi.CmfLmuEvent
import com.solnonia.vtlib.services.service_vbus.VbusVehicle

/**
 * Receives the CalAmp CMF broadcasts for [reader] and hands them to it on the worker thread: an LMU
 * event carries the readings, an app or other message may carry the VIN ("VIN:" up to a NUL).
 */
class CmfEventReceiver(
    private val workerHandler: Handler,
    private val reader: CalAmpCmfDataReader,
    private val vbusVehicle: VbusVehicle,
    private val appContext: Context
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Reader state is read and replaced only inside posts to the worker handler, so updates
        // apply one at a time in arrival order. Other actions are ignored.
        when (intent.action) {
            "com.calamp.mdt.cmf.action.RECEIVED_LMU_EVENT" -> {
                val event = CmfLmuEvent.fromIntent(intent)
                workerHandler.post {
                    reader.vbusDataBuilder = reader.processVbusDataBuilder(reader.receiveCmfEvent(event))
                }
            }
            "com.calamp.mdt.cmf.action.ACTION_RECEIVED_APP_MSG",
            "com.calamp.mdt.cmf.action.RECEIVED_LMD_OTHER_MSG" -> {
                // A message broadcast without text is dropped.
                val message = intent.getStringExtra("message") ?: return
                workerHandler.post {
                    reader.vbusDataBuilder = reader.parseVin(reader.vbusDataBuilder, message)
                }
            }
        }
    }
}
