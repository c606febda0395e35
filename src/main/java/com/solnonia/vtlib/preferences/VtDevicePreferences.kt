package com.solnonia.vtlib.preferences

import android.content.Context
import android.content.SharedPreferences
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.IUserSession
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
    /**
     * Only the application context is kept, so this long-lived object never holds on to an
     * activity.
     */
    private val appContext = context.applicationContext

    /**
     * A missing key reads as the resource default. Once a value is written, the stored value
     * always wins over the resource.
     */
    var server: String
        get() = sharedPreferences.getString(KEY_SERVER, null) ?: appContext.getString(R.string.default_server)
        set(value) = sharedPreferences.edit().putString(KEY_SERVER, value).apply()

    /**
     * Every setter here uses apply(). The in-memory value changes at once and the file is written
     * in the background, so a read right after a write already sees the new value.
     */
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

    /**
     * Device-wide, not per driver; the data-usage switch in HosPreferenceFragment writes it.
     */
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

    /** Set once a driver has signed in on this device; until then, leftover accounts are removed at start. */
    var hasUserLoggedIn: Boolean
        get() = sharedPreferences.getBoolean(KEY_HAS_USER_LOGGED_IN, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_HAS_USER_LOGGED_IN, value).apply()

    /** The host app this one runs integrated with, if any. */
    var appTypeIntegration: AppType
        get() = sharedPreferences.getString(KEY_APP_TYPE_INTEGRATION, null)?.let { AppType.valueOf(it) } ?: AppType.NONE
        set(value) = sharedPreferences.edit().putString(KEY_APP_TYPE_INTEGRATION, value.name).apply()

    var isNightMode: Boolean
        get() = sharedPreferences.getBoolean(KEY_NIGHT_MODE, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_NIGHT_MODE, value).apply()

    /** Day and night themes follow the time of day (when night mode is not set outright). */
    var isDayNightModeAutoEnabled: Boolean
        get() = sharedPreferences.getBoolean(KEY_DAY_NIGHT_MODE_AUTO, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_DAY_NIGHT_MODE_AUTO, value).apply()

    /** The app's theme; the night colours come from the day-night theme. */
    val themeResId: Int
        get() = R.style.AppTheme

    /** The text-size style laid over the theme. */
    val fontStyleResId: Int
        get() = R.style.FontStyle_Normal

    /** The country of the last position, for records nobody is logged in for. */
    var currentCountry: RCountry
        get() = sharedPreferences.getString(KEY_CURRENT_COUNTRY, null)?.let { RCountry.valueOf(it) } ?: RCountry.USA
        set(value) = sharedPreferences.edit().putString(KEY_CURRENT_COUNTRY, value.name).apply()

    /** When the vehicle last stopped; MAX_DATE_TIME while it moves. */
    var vehicleStationaryTimestamp: DateTime
        get() = DateTime(sharedPreferences.getLong(KEY_VEHICLE_STATIONARY_TIMESTAMP, DateTime.MAX_DATE_TIME.millis))
        set(value) = sharedPreferences.edit().putLong(KEY_VEHICLE_STATIONARY_TIMESTAMP, value.millis).apply()

    /** How often an intermediate log is recorded while driving (the ELD rule's 60 minutes). */
    val intermediateEventFrequency: Duration
        get() = Duration.standardMinutes(60)

    /**
     * Defaults to the epoch, so before the first display the last one reads as long past.
     */
    var lastCargoSecurementDisplayedTimestamp: DateTime
        get() = DateTime(sharedPreferences.getLong(KEY_LAST_CARGO_SECUREMENT_DISPLAYED, 0L))
        set(value) = sharedPreferences.edit().putLong(KEY_LAST_CARGO_SECUREMENT_DISPLAYED, value.millis).apply()

    // Settings kept per driver: the key carries the user's server id.

    fun showPersonalConveyanceWarningDialog(userSession: IUserSession): Boolean =
        sharedPreferences.getBoolean(userKey(KEY_SHOW_PC_WARNING, userSession), true)

    /**
     * The warning shows by default; storing false stops it for that driver only.
     */
    fun setShowPersonalConveyanceWarningDialog(userSession: IUserSession, show: Boolean) =
        sharedPreferences.edit().putBoolean(userKey(KEY_SHOW_PC_WARNING, userSession), show).apply()

    fun showYardMovesWarningDialog(userSession: IUserSession): Boolean =
        sharedPreferences.getBoolean(userKey(KEY_SHOW_YM_WARNING, userSession), true)

    /** Whether personal conveyance or yard moves was cleared because the vehicle connection was lost. */
    fun connectionLostPcYm(userSession: IUserSession): Boolean =
        sharedPreferences.getBoolean(userKey(KEY_CONNECTION_LOST_PC_YM, userSession), false)

    /**
     * Kept per driver like the other keyed flags, and false until set.
     */
    fun setConnectionLostPcYm(userSession: IUserSession, lost: Boolean) =
        sharedPreferences.edit().putBoolean(userKey(KEY_CONNECTION_LOST_PC_YM, userSession), lost).apply()

    fun restartPersonalConveyanceCore(userSession: IUserSession): Boolean =
        sharedPreferences.getBoolean(userKey(KEY_RESTART_PC_CORE, userSession), false)

    fun setRestartPersonalConveyanceCore(userSession: IUserSession, restart: Boolean) =
        sharedPreferences.edit().putBoolean(userKey(KEY_RESTART_PC_CORE, userSession), restart).apply()

    /** When the next unable-to-connect warning becomes due; long past until one is set. */
    fun getLastUnableToEstablishLinkAlertDateTime(userSession: IUserSession): DateTime =
        DateTime(sharedPreferences.getLong(userKey(KEY_UNABLE_TO_LINK_ALERT, userSession), 0L))

    /**
     * The user's server id is appended to the key. For example, server id 42 gives
     * "showPersonalConveyanceWarningDialog_42". Drivers sharing the device therefore keep separate
     * values, and a driver's values stay after they sign out.
     */
    private fun userKey(key: String, userSession: IUserSession) = key + "_" + userSession.userServerId

    /**
     * These strings are the names stored on disk, and renaming one loses whatever was saved under
     * it. Enum values are stored by constant name, so renaming a constant of VtLanguage, AppType
     * or RCountry makes the matching read throw in valueOf.
     */
    companion object {
        private const val KEY_HAS_USER_LOGGED_IN = "hasUserLoggedIn"
        private const val KEY_APP_TYPE_INTEGRATION = "appTypeIntegration"
        private const val KEY_NIGHT_MODE = "nightMode"
        private const val KEY_DAY_NIGHT_MODE_AUTO = "dayNightModeAuto"
        private const val KEY_CURRENT_COUNTRY = "currentCountry"
        private const val KEY_VEHICLE_STATIONARY_TIMESTAMP = "vehicleStationaryTimestamp"
        private const val KEY_LAST_CARGO_SECUREMENT_DISPLAYED = "lastCargoSecurementDisplayedTimestamp"
        private const val KEY_SHOW_PC_WARNING = "showPersonalConveyanceWarningDialog"
        private const val KEY_SHOW_YM_WARNING = "showYardMovesWarningDialog"
        private const val KEY_CONNECTION_LOST_PC_YM = "connectionLostPcYm"
        private const val KEY_RESTART_PC_CORE = "restartPersonalConveyanceCore"
        private const val KEY_UNABLE_TO_LINK_ALERT = "lastUnableToEstablishLinkAlertDateTime"
        private const val KEY_IMAGE_COMPRESSION_QUALITY = "imageCompressionQuality"
        private const val KEY_SERVER = "server"
        private const val KEY_EVENT_SEQUENCE_IDENTIFIER = "eventSequenceIdentifier"
        private const val KEY_VBUS_PREVIOUSLY_STARTED = "vbusPreviouslyStarted"
        /**
         * The timeout is stored in whole seconds and value.millis / 1000 truncates, so a set of
         * 1500 ms is read back as 1 second.
         */
        private const val KEY_VEHICLE_STATIONARY_TIMEOUT = "vehicleStationaryTimeoutSeconds"
        private const val KEY_PORT = "port"
        private const val KEY_USE_HTTPS = "useHttpsProtocol"
        private const val KEY_DEBUG_MODE = "debugMode"
        private const val KEY_DEBUG_MODE_INTERNAL = "debugModeInternal"
        /**
         * Same string as HosPreferenceFragment.KEY_LOG_DATA_USAGE. That fragment's switch is not
         * persistent, so this class is the only writer of the key.
         */
        private const val KEY_LOG_DATA_USAGE = "logDataUsage"
        private const val KEY_APP_LANGUAGE = "appVtLanguage"
        private const val KEY_ROADSIDE_LANGUAGE = "roadsideScreenVtLanguage"
        private const val KEY_ROADSIDE_INSPECTION_MODE = "roadsideInspectionMode"
    }
}
