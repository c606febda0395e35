/*
 * Handles an intent that clears hours-of-service exceptions from the driver's current daily: the
 * short-haul group for one action, and the Minnesota construction exception for any other action.
 * Each handler copies the daily's exception set, removes the targeted entries, and assigns the
 * result back to the daily. It then saves the daily through driverDailyUtil, stores the set in
 * userPrefs and requests an incremental preference sync. A removal remark event is launched on the
 * application scope, and the username is added to the request intent before success is sent.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ExemptionsAlertReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractReceiver(context, intent, userSession) {

    private val instant: DateTime = DateTime.now()
    /**
     * The daily is looked up once, for the moment the receiver is constructed, and both handlers
     * change that same object.
     */
    private val daily: IDriverDaily = userSession.driverDailyCache.getDaily(instant)

    private val shortHaulExceptions = setOf(
        RHosException.ShortHaul12HourNoBreak,
        RHosException.ShortHaulNoBreak,
        RHosException.ShortHaulNoLog,
        RHosException.ShortHaulReadyMixed
    )

    override fun go() {
        // Any action other than this exact string falls through to the construction removal.
        if (requestIntent.action == "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION") {
            handleRemoveShortHaulException()
        } else {
            handleRemoveConstructionException()
        }
    }

    /**
     * Short Haul is a collection of 4 exceptions it creates a trickle down effect and removes any
     * other short haul exceptions that may be set. This intent is for removing all of them
     */
    private fun handleRemoveShortHaulException() {
        // Keeps every exception except the four short-haul ones, so unrelated exceptions survive
        // the removal.
        val exceptions = daily.exceptions.toMutableSet()
        exceptions.removeAll(shortHaulExceptions)

        // Subtracting the kept set from the original list leaves only the short-haul exceptions
        // that were actually set, for example ShortHaulNoLog alone if only that one was set.
        val removedExceptions = daily.exceptions.toMutableList()
        removedExceptions.removeAll(exceptions)

        daily.exceptions = exceptions

        with(appComponent.driverDailyUtil) { updateDaily(userSession, daily) }
        userPrefs.hosExceptions = exceptions

        // Sync user prefs
        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        val eventFactory = appComponent.eventFactory
        // The vbus data is read before launching, so the remark uses the value current when the
        // request is handled.
        val vbusData = vbusChangedEvents.value.vbusData
        // The event is created asynchronously, and sendSuccess below does not wait for it.
        applicationScope.launch {
            val currentTime = DateTime.now()
            eventFactory.createRemovedExceptionRemarkEvent(userSession, vbusData, currentTime, removedExceptions.toSet())
        }

        requestIntent.putExtra("HOS_USER_ID", userSession.username)
        sendSuccess()
    }

    /**
     * Remove Minnesota construction exception
     */
    private fun handleRemoveConstructionException() {
        val exceptions = daily.exceptions.toMutableSet()
        exceptions.remove(RHosException.MinnesotaConstruction)
        daily.exceptions = exceptions

        with(appComponent.driverDailyUtil) { updateDaily(userSession, daily) }
        userPrefs.hosExceptions = exceptions

        // Sync user prefs
        appComponent.syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        val eventFactory = appComponent.eventFactory
        val vbusData = vbusChangedEvents.value.vbusData
        applicationScope.launch {
            val currentTime = DateTime.now()
            eventFactory.createRemovedExceptionRemarkEvent(userSession, vbusData, currentTime, setOf(RHosException.MinnesotaConstruction))
        }

        requestIntent.putExtra("HOS_USER_ID", userSession.username)
        sendSuccess()
    }

}
