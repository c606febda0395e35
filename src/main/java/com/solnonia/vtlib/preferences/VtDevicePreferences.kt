package com.solnonia.vtlib.preferences

import android.content.Context
import android.content.SharedPreferences
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.VtLanguage
import java.util.Locale
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import java.util.EnumSet

/**
 * Settings of this device (not of a user), kept in the app's shared preferences. The server,
 * port and protocol say where the fleet server is; their defaults come from resources.
 */
class VtDevicePreferences(
    context: Context,
    private val packageName: String,
    private val sharedPreferences: SharedPreferences
) {
    private val appContext = context.applicationContext

    var server: String
        get() = sharedPreferences.getString(KEY_SERVER, null) ?: appContext.getString(R.string.default_server)
        set(value) = sharedPreferences.edit().putString(KEY_SERVER, value).apply()

    var port: Int
        get() = sharedPreferences.getInt(KEY_PORT, appContext.resources.getInteger(R.integer.default_port))
        set(value) = sharedPreferences.edit().putInt(KEY_PORT, value).apply()

    var isUseHttpsProtocol: Boolean
        get() = sharedPreferences.getBoolean(KEY_USE_HTTPS, appContext.resources.getBoolean(R.bool.default_use_https))
        set(value) = sharedPreferences.edit().putBoolean(KEY_USE_HTTPS, value).apply()

    var isDebugMode: Boolean
        get() = sharedPreferences.getBoolean(KEY_DEBUG_MODE, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_DEBUG_MODE, value).apply()

    /**
     * The internal debug mode, for the maker's own testing; it implies nothing about [isDebugMode].
     */
    var isDebugModeInternal: Boolean
        get() = sharedPreferences.getBoolean(KEY_DEBUG_MODE_INTERNAL, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_DEBUG_MODE_INTERNAL, value).apply()

    var isLogDataUsage: Boolean
        get() = sharedPreferences.getBoolean(KEY_LOG_DATA_USAGE, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_LOG_DATA_USAGE, value).apply()

    /** The language of the app's texts; until one is chosen, the device's own language. */
    var appVtLanguage: VtLanguage
        get() = sharedPreferences.getString(KEY_APP_LANGUAGE, null)?.let { VtLanguage.valueOf(it) }
            ?: VtLanguage.fromLocale(appContext, Locale.getDefault())
        set(value) = sharedPreferences.edit().putString(KEY_APP_LANGUAGE, value.name).apply()

    /** The language of the roadside inspection screens; until one is chosen, the app language. */
    var roadsideScreenVtLanguage: VtLanguage
        get() = sharedPreferences.getString(KEY_ROADSIDE_LANGUAGE, null)?.let { VtLanguage.valueOf(it) } ?: appVtLanguage
        set(value) = sharedPreferences.edit().putString(KEY_ROADSIDE_LANGUAGE, value.name).apply()

    /** Whether the screens are handed to an inspector, who reads them in [roadsideScreenVtLanguage]. */
    var isRoadsideInspectionMode: Boolean
        get() = sharedPreferences.getBoolean(KEY_ROADSIDE_INSPECTION_MODE, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_ROADSIDE_INSPECTION_MODE, value).apply()

    /**
     * The readings a vbus record must carry to be kept (a fresh set on each read); all of them
     * until set, since VbusData needs each one.
     */
    var vbusRequiredVars: EnumSet<VbusRequiredVars>
        get() = sharedPreferences.getStringSet(appContext.getString(R.string.preference_required_vars_key), null)
            ?.mapNotNullTo(EnumSet.noneOf(VbusRequiredVars::class.java)) { name -> VbusRequiredVars.values().find { it.name == name } }
            ?: EnumSet.allOf(VbusRequiredVars::class.java)
        set(value) = sharedPreferences.edit()
            .putStringSet(appContext.getString(R.string.preference_required_vars_key), value.map { it.name }.toSet()).apply()

    /** JPEG quality (0-100) of the photos and signatures put into reports and PDFs. */
    val imageCompressionQuality: Int
        get() = sharedPreferences.getInt(KEY_IMAGE_COMPRESSION_QUALITY, 80)

    /**
     * How long a vehicle stands still before it counts as stopped (the ELD rule's 5 minutes).
     */
    var vehicleStationaryTimeoutSeconds: Duration
        get() = Duration.standardSeconds(sharedPreferences.getLong(KEY_VEHICLE_STATIONARY_TIMEOUT, 300L))
        set(value) = sharedPreferences.edit().putLong(KEY_VEHICLE_STATIONARY_TIMEOUT, value.millis / 1000).apply()

    /** Whether the vehicle-bus service was running, so it is started again with the app. */
    var isVbusPreviouslyStarted: Boolean
        get() = sharedPreferences.getBoolean(KEY_VBUS_PREVIOUSLY_STARTED, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_VBUS_PREVIOUSLY_STARTED, value).apply()

    /** The sequence id the next ELD event recorded on this device gets. */
    var eventSequenceIdentifier: Long
        get() = sharedPreferences.getLong(KEY_EVENT_SEQUENCE_IDENTIFIER, 0L)
        set(value) = sharedPreferences.edit().putLong(KEY_EVENT_SEQUENCE_IDENTIFIER, value).apply()

    companion object {
        private const val KEY_IMAGE_COMPRESSION_QUALITY = "imageCompressionQuality"
        private const val KEY_SERVER = "server"
        private const val KEY_EVENT_SEQUENCE_IDENTIFIER = "eventSequenceIdentifier"
        private const val KEY_VBUS_PREVIOUSLY_STARTED = "vbusPreviouslyStarted"
        private const val KEY_VEHICLE_STATIONARY_TIMEOUT = "vehicleStationaryTimeoutSeconds"
        private const val KEY_PORT = "port"
        private const val KEY_USE_HTTPS = "useHttpsProtocol"
        private const val KEY_DEBUG_MODE = "debugMode"
        private const val KEY_DEBUG_MODE_INTERNAL = "debugModeInternal"
        private const val KEY_LOG_DATA_USAGE = "logDataUsage"
        private const val KEY_APP_LANGUAGE = "appVtLanguage"
        private const val KEY_ROADSIDE_LANGUAGE = "roadsideScreenVtLanguage"
        private const val KEY_ROADSIDE_INSPECTION_MODE = "roadsideInspectionMode"
    }
}
