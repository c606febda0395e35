/*
 * Shows a Yes/No warning as an activity. onCreate registers a local receiver and onDestroy
 * unregisters it. No and the broadcast both go through clearYardMovesEvent, which records the
 * clear event on the application scope and then finishes. Yes only reaches the base button
 * handling. The companion's speed check is static and does not use the activity.
 */
package com.solnonia.drivertraq.dialogs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.impl.YardMovesTerminationType
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.VtDialogActivity
import kotlinx.coroutines.launch

/**
 * Asks a driver in yard moves whether to stay in yard moves; No, or the vehicle moving on (the
 * ACTION_FINISH_YARD_MOVES_WARNING_DIALOG broadcast), ends yard moves.
 */
class YardMovesWarningActivityDialog : VtDialogActivity() {

    private val finishYardMovesWarningDialog = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Guards against a broadcast arriving after the activity is already finishing, for
            // example after No, so that a second clear event is not created.
            if (!isFinishing) {
                clearYardMovesEvent()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the receiver lives only as long as the
        // activity.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(finishYardMovesWarningDialog, IntentFilter("ACTION_FINISH_YARD_MOVES_WARNING_DIALOG"))
        setDialogTitle(appContext.getString(R.string.warning))
        setMessage(appContext.getString(R.string.ym_warning_dialog_message))
        setPositiveButton(appContext.getString(R.string.yes), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
        // Touching outside does not close the warning, so the driver has to answer Yes or No.
        setFinishOnTouchOutside(false)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        // The clear runs before the base handling, and only for No; Yes leaves yard moves as they
        // are.
        if (which == DialogActivityButton.NEGATIVE) clearYardMovesEvent()
        super.onButtonClick(v, which)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishYardMovesWarningDialog)
        super.onDestroy()
    }

    private fun clearYardMovesEvent() {
        // The bus data and the session are read on the main thread before launching, so the event
        // uses the values at the moment of the click. The application scope is not tied to this
        // activity, so creating the event continues after finish() closes it.
        val vbusData = vbusChangedEvents.value.vbusData
        val session = userSession
        applicationScope.launch {
            appComponent.eventFactory.createDriverClearYardMovesEvent(session, vbusData, DateTime.now())
        }
        finish()
    }

    companion object {
        /** Yard moves end above 32 km/h (the Canadian ELD standard's yard-move limit). */
        private const val YM_SPEED_LIMIT_KPH = 32.0

        /**
         * Whether [speedKph] ends yard moves: always over the limit in Canada; elsewhere only where
         * HOS3 ends yard moves by speed.
         */
        @JvmStatic
        fun isSpeedAboveLimit(
            speedKph: Double,
            country: RCountry,
            devicePrefs: VtDevicePreferences,
            userPrefs: IUserPreferenceUtil,
            acctPropUtil: AccountPropertyUtil
        ): Boolean {
            // Examples: 40 km/h in Canada gives true; 40 km/h elsewhere gives true only with HOS3
            // and SPEED termination. Exactly 32.0 km/h gives false because the comparison is
            // strict.
            val limitApplies = country == RCountry.Canada ||
                (isHos3(devicePrefs.appTypeIntegration) && userPrefs.yardMovesTerminationType == YardMovesTerminationType.SPEED)
            return limitApplies && speedKph > YM_SPEED_LIMIT_KPH
        }
    }
}
