/*
 * An activity shown as a dialog that warns about personal conveyance and asks the driver yes or
 * no. On creation it turns off the device preference for showing this warning and sets the text
 * and buttons. It also registers a local broadcast receiver, which onDestroy unregisters.
 * Answering no, or receiving the finish broadcast while not already finishing, clears personal
 * conveyance. That sends a high-priority warning, launches the clear event on the application
 * scope, and finishes the activity.
 */
package com.solnonia.drivertraq.dialogs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.util.VtDialogActivity
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

class PersonalConveyanceWarningActivityDialog : VtDialogActivity() {

    @Inject
    internal lateinit var eventFactory: EventFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so eventFactory is set before any later code can
        // reach it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                finishPersonalConveyanceWarningDialog,
                IntentFilter("ACTION_FINISH_PERSONAL_CONVEYANCE_WARNING_DIALOG")
            )

        // The preference is turned off as soon as the dialog is created, whatever the driver
        // answers.
        devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, false)
        setDialogTitle(appContext.getString(R.string.pc_warning_dialog_title))
        setMessage(appContext.getString(R.string.pc_warning_dialog_message))
        setPositiveButton(appContext.getString(R.string.yes), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
        setFinishOnTouchOutside(false)
        // The result code is taken from the launching intent's REQUEST_CODE extra, defaulting to
        // -1; it is set here because finish hands the result on before onDestroy.
        setResult(intent.getIntExtra("REQUEST_CODE", -1))
    }

    override fun onButtonClick(v: View, which: VtDialogActivity.DialogActivityButton) {
        // A yes answer goes straight to the base handling. A no answer first clears personal
        // conveyance, which calls finish, and then the base handling still runs.
        if (which == VtDialogActivity.DialogActivityButton.NEGATIVE) clearPersonalConveyanceEvent()
        super.onButtonClick(v, which)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(finishPersonalConveyanceWarningDialog)
    }

    private val finishPersonalConveyanceWarningDialog: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Skips the clear when the activity is already closing, for example after a no
                // answer has already cleared it.
                if (!isFinishing) {
                    clearPersonalConveyanceEvent()
                }
            }
        }

    private fun clearPersonalConveyanceEvent() {
        // The vbus data is read before the launch, so the event records the value at the moment of
        // clearing.
        val vbusData = vbusChangedEvents.value.vbusData
        val title = appContext.getString(R.string.warning)
        val text = getString(R.string.hos3_removed_pc_notification)
        appComponent.activityInitializerFactory.create(userSession)
            .sendBasicWarningDialog(title, text, Priority.HIGH)
        applicationScope.launch {
            eventFactory.createDriverClearPersonalConveyanceEvent(
                userSession,
                vbusData,
                DateTime.now()
            )
        }
        finish()
    }
}
