/*
 * Drives the start-break dialog. setView binds the view and fills it from the user's preferences.
 * startBreak turns the chosen spinner item into a break duration and an event type for the user's
 * country, saves the alarm choice and the duration, closes the dialog and creates the break event.
 * setView must run before cancel or startBreak, because both use the lateinit view and throw if it
 * was never set.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog

import android.content.Context
import android.widget.Toast

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.StartBreakUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class StartBreakPresenter(
    private val appContext: Context,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    private val userSession: IUserSession,
    private val eventFactory: EventFactory,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : StartBreakContract.Presenter {

    lateinit var startBreakView: StartBreakContract.View

    private val userPrefs: IUserPreferenceUtil = userSession.userPrefs
    /**
     * The algorithm reference is read once at construction, and this presenter keeps using that
     * instance.
     */
    private val rHosAlg: RHosAlg<IDriverHistory> = userSession.hosAlgUpdateManager.rHosAlg

    override fun cancel() {
        startBreakView.cancel()
    }

    override fun setView(view: StartBreakContract.View) {
        startBreakView = view

        // The switch shows the last saved choice, which startBreak writes.
        if (userPrefs.getShouldSetBreakAlarm())
            startBreakView.setAlarmSwitchOn()
        else
            startBreakView.setAlarmSwitchOff()

        // Spinner items depend on the country, and startBreak maps the selected id using that same
        // country.
        startBreakView.populateSpinners(userPrefs.getCountry())
    }

    override fun startBreak(breakSpinnerId: Long, breakNote: String, shouldSetAlarm: Boolean) {
        val duration = StartBreakUtil.getBreakDurationFromSpinnerId(userPrefs.getCountry(), breakSpinnerId)
        val eventType = StartBreakUtil.getEventTypeFromSpinnerId(userPrefs.getCountry(), breakSpinnerId)

        // Preferences are saved before the dialog is dismissed and before the event is created.
        userPrefs.setShouldSetBreakAlarm(shouldSetAlarm)
        userPrefs.setBreakDuration(duration)

        startBreakView.dismissDialog()
        Toast.makeText(
            appContext,
            appContext.getString(R.string.alert_break_time_started),
            Toast.LENGTH_SHORT
        ).show()

        // The note becomes "Starting <note> Break", so "Rest" gives "Starting Rest Break" and an
        // empty note leaves two spaces.
        StartBreakUtil.createBreakEvent(
            appState, applicationScope, userSession, rHosAlg, eventType, "Starting $breakNote Break", eventFactory, vbusConnectionChangedEvents, vbusChangedEvents
        )
    }
}
