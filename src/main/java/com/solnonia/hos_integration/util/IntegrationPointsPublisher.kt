/*
 * Turns HOS changes into broadcast intents for other apps: a certified log, the current violations
 * and warnings, the pending edit requests and the vehicle bus connection status. Each public
 * method builds an intent with one action constant and puts its extras under the companion's key
 * constants. It then hands the intent to the private publish, which may write a debug line and
 * sends it with the integration permission required of receivers. The methods keep no per-call
 * state and may be called in any order.
 */
package com.solnonia.hos_integration.util

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DriverWarning
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * Tells the integrated host app about HOS changes: each publish is a global broadcast in the
 * `com.solnonia.intent.action.HOS_*` family, like the DVIR result. Only apps holding
 * [PERMISSION_HOS_INTEGRATION] receive them.
 */
class IntegrationPointsPublisher(
    context: Context,
    equipmentUtil: EquipmentUtil,
    private val devicePrefs: VtDevicePreferences
) {
    /**
     * The application context is kept instead of the caller's context, so a long-lived publisher
     * never holds on to an activity or service.
     */
    private val appContext = context.applicationContext
    /**
     * One Gson instance, used only by publishPendingEditsUpdates.
     */
    private val gson = Gson()

    /**
     * The log date goes out in its toString form under CL_DATE. That is the key and form
     * HosIntegrationReceiverTest uses when it asks for a certified log PDF.
     */
    fun publishLogCertified(driverDaily: IDriverDaily, userSession: IUserSession) {
        publish(Intent(ACTION_LOG_CERTIFIED)
            .putExtra(EXTRA_USERNAME, userSession.username)
            .putExtra(EXTRA_CL_DATE, driverDaily.logDate.toString()))
    }

    /** The driver's current violations; an empty list tells that the earlier ones cleared. */
    fun publishViolationUpdates(userSession: IUserSession, violations: List<RDriverViolation>) {
        // Each violation is flattened to its toString, so receivers get strings, not violation
        // objects. mapTo(ArrayList()) is needed because putStringArrayListExtra takes an
        // ArrayList, not any List.
        publish(Intent(ACTION_VIOLATION_UPDATES)
            .putExtra(EXTRA_USERNAME, userSession.username)
            .putStringArrayListExtra(EXTRA_VIOLATIONS, violations.mapTo(ArrayList()) { it.toString() }))
    }

    /**
     * Only each warning's warnMessage is sent, in the collection's iteration order. An empty
     * collection still sends an empty list.
     */
    fun publishWarningUpdates(userSession: IUserSession, warnings: Collection<DriverWarning>) {
        publish(Intent(ACTION_WARNING_UPDATES)
            .putExtra(EXTRA_USERNAME, userSession.username)
            .putStringArrayListExtra(EXTRA_WARNINGS, warnings.mapTo(ArrayList()) { it.warnMessage }))
    }

    /** The pending edit requests as JSON (account name and count) with the driver's full name. */
    fun publishPendingEditsUpdates(pendingRequests: PendingEditsUtil.PendingRequestsModel, driverFullName: String) {
        // Gson serializes the model by reflection, so the JSON field names follow the model's
        // property names, and renaming a property changes what receivers read.
        publish(Intent(ACTION_PENDING_EDITS_UPDATES)
            .putExtra(EXTRA_PENDING_EDITS_JSON, gson.toJson(pendingRequests))
            .putExtra(EXTRA_DRIVER_FULL_NAME, driverFullName))
    }

    /**
     * The status is sent as the enum constant's name, for example CONNECTED, so receivers match on
     * names and renaming a constant changes the text they get.
     */
    fun publishVbusConnectionChanged(connectionStatus: ConnectionStatus) {
        publish(Intent(ACTION_VBUS_CONNECTION_CHANGED)
            .putExtra(EXTRA_VBUS_CONNECTION_STATUS, connectionStatus.name))
    }

    /**
     * Every publish passes through here. The debug line is written only in debug mode. The
     * permission argument limits delivery, and sendBroadcast reports nothing about whether anyone
     * received it.
     */
    private fun publish(intent: Intent) {
        if (devicePrefs.isDebugMode) {
            CrashUtils.logToDebugFile(TAG, "publish ${intent.action}")
        }
        appContext.sendBroadcast(intent, PERMISSION_HOS_INTEGRATION)
    }

    companion object {
        private const val TAG = "IntegrationPointsPublisher"

        /** Signature-level permission, declared in the manifest, that a receiver needs to hear these broadcasts. */
        const val PERMISSION_HOS_INTEGRATION = "com.solnonia.vtlib.permission.HOS_INTEGRATION"

        /**
         * Receivers filter on these exact strings, so changing one stops delivery to listeners
         * that use the old value.
         */
        const val ACTION_LOG_CERTIFIED = "com.solnonia.intent.action.HOS_LOG_CERTIFIED"
        const val ACTION_VIOLATION_UPDATES = "com.solnonia.intent.action.HOS_VIOLATION_UPDATES"
        const val ACTION_WARNING_UPDATES = "com.solnonia.intent.action.HOS_WARNING_UPDATES"
        const val ACTION_PENDING_EDITS_UPDATES = "com.solnonia.intent.action.HOS_PENDING_EDITS_UPDATES"
        const val ACTION_VBUS_CONNECTION_CHANGED = "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED"

        /**
         * Receivers read the extras by these exact keys. EXTRA_CL_DATE does not share the
         * HOS_EXTRA_ prefix the others have, and receivers depend on its text as it is.
         */
        const val EXTRA_USERNAME = "HOS_EXTRA_DS_USERNAME"
        const val EXTRA_CL_DATE = "CL_DATE"
        const val EXTRA_VIOLATIONS = "HOS_EXTRA_VIOLATIONS"
        const val EXTRA_WARNINGS = "HOS_EXTRA_WARNINGS"
        const val EXTRA_PENDING_EDITS_JSON = "HOS_EXTRA_PENDING_EDITS_JSON"
        const val EXTRA_DRIVER_FULL_NAME = "HOS_EXTRA_DRIVER_FULL_NAME"
        const val EXTRA_VBUS_CONNECTION_STATUS = "HOS_EXTRA_VBUS_CONNECTION_STATUS"
    }
}
