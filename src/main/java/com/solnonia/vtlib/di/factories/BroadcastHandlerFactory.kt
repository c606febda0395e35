/*
 * Turns a broadcast intent into the receiver that answers it. create first checks that
 * applicationState holds at least one user session, then takes the foreground session and matches
 * the intent's action against the companion's constants. Each match builds one AbstractReceiver
 * subclass from that session plus the dependencies it needs, drawn from the factory's constructor.
 * An action with no match yields null.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hos_integration.receivers.CertifiedLogPdfReceiver
import com.solnonia.hos_integration.receivers.DriverProfileReceiver
import com.solnonia.hos_integration.receivers.DriverStatusRequestReceiver
import com.solnonia.hos_integration.receivers.ExemptionsAlertReceiver
import com.solnonia.hos_integration.receivers.GetEquipmentListReceiver
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.AssetStatusUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Makes the handler of one `com.solnonia.intent.action.HOS_*` request another app broadcast, for
 * the session of the driver on screen.
 */
class BroadcastHandlerFactory(
    private val context: Context,
    private val applicationState: ApplicationState,
    private val scope: CoroutineScope,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val assetDbHelper: AssetDbHelper,
    loggedInUserDbHelper: LoggedInUserDbHelper,
    equipmentUtil: EquipmentUtil,
    eventFactory: EventFactory,
    driverDailyUtil: DriverDailyUtil,
    driverHistoryDbHelper: DriverHistoryDbHelper,
    appUtils: AppUtils,
    assetStatusUtil: AssetStatusUtil,
    private val userUtils: UserUtils,
    private val gson: Gson,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * The handler of [intent]'s action; null for an action no handler takes, or when no account
     * has a session on this device.
     */
    fun create(intent: Intent): AbstractReceiver? {
        // The empty check runs before foregroundSession is read. With no session, no session is
        // looked up and no receiver is built.
        if (applicationState.allUserSessions.isEmpty()) return null
        // Every receiver below gets this same foreground session, whatever the action.
        val userSession = applicationState.foregroundSession
        return when (intent.action) {
            // The status receiver needs accountPropertyUtil. The profile receiver on the next
            // branch also takes userUtils.
            ACTION_DRIVER_STATUS ->
                DriverStatusRequestReceiver(context, intent, userSession, accountPropertyUtil)
            ACTION_DRIVER_PROFILE ->
                DriverProfileReceiver(context, intent, userSession, accountPropertyUtil, userUtils)
            // Both equipment actions share one receiver class. It is handed the intent, so it can
            // still tell the two actions apart.
            ACTION_GET_EQUIPMENT_LIST, ACTION_GET_ATTACHED_EQUIPMENT ->
                GetEquipmentListReceiver(context, intent, userSession, assetDbHelper, gson)
            // Both exemption actions share this receiver. It gets the application's appComponent
            // by casting applicationContext to VtApplication, so it throws ClassCastException if
            // the application is another class. It also gets the factory's coroutine scope and the
            // vbusChangedEvents state flow.
            ACTION_REMOVE_SHORT_HAUL_EXCEPTION, ACTION_REMOVE_CONSTRUCTION_EXCEPTION ->
                ExemptionsAlertReceiver(
                    context, intent, userSession,
                    (context.applicationContext as VtApplication).appComponent,
                    scope, vbusChangedEvents
                )
            // The PDF receiver gets only the context, the intent and the session.
            ACTION_CERTIFIED_LOG_PDF ->
                CertifiedLogPdfReceiver(context, intent, userSession)
            else -> null
        }
    }

    /**
     * The when in create compares these strings to intent.action by equality. A null action, or
     * any string not listed here, falls to the else branch and gives null.
     */
    companion object {
        const val ACTION_DRIVER_STATUS = "com.solnonia.intent.action.HOS_DRIVER_STATUS"
        const val ACTION_DRIVER_PROFILE = "com.solnonia.intent.action.HOS_DRIVER_PROFILE"
        const val ACTION_GET_EQUIPMENT_LIST = "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST"
        const val ACTION_GET_ATTACHED_EQUIPMENT = "com.solnonia.intent.action.HOS_GET_ATTACHED_EQUIPMENT"
        const val ACTION_REMOVE_SHORT_HAUL_EXCEPTION = "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION"
        const val ACTION_REMOVE_CONSTRUCTION_EXCEPTION = "com.solnonia.intent.action.HOS_REMOVE_CONSTRUCTION_EXCEPTION"
        const val ACTION_CERTIFIED_LOG_PDF = "com.solnonia.intent.action.HOS_CERTIFIED_LOG_PDF"
    }
}
