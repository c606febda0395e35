package com.solnonia.vtlib.util

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.model.impl.CarrierInformation
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.model.impl.EmailServiceProvider
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import java.lang.reflect.Type

/**
 * The fleet account's settings, read from the account properties the last sync stored. A setting
 * the account has not set, or whose stored value can't be read, has its default.
 */
class AccountPropertyUtil(
    context: Context,
    private val accountPropertyDbHelper: AccountPropertyDbHelper,
    private val firebaseCrashlytics: FirebaseCrashlytics,
    private val gson: Gson
) {
    /**
     * Each property reads the store on every access, so values written by a later sync show up
     * without rebuilding this object.
     */
    val driverEditingEnabled: Boolean get() = getBoolean(DRIVER_EDITING_ENABLED, true)
    val showPersonalConveyance: Boolean get() = getBoolean(SHOW_PERSONAL_CONVEYANCE, true)
    val showYardMoves: Boolean get() = getBoolean(SHOW_YARD_MOVES, true)
    val enableOnDutyNDTimeStampRefund: Boolean get() = getBoolean(ENABLE_ON_DUTY_ND_TIMESTAMP_REFUND, false)
    val aobrdPerformAutoOnDuty: Boolean get() = getBoolean(AOBRD_PERFORM_AUTO_ON_DUTY, false)
    val aobrdStartOfDayEventsEnabled: Boolean get() = getBoolean(AOBRD_START_OF_DAY_EVENTS_ENABLED, false)
    val allowDutyBackdatedToStopTime: Boolean get() = getBoolean(ALLOW_DUTY_BACKDATED_TO_STOP_TIME, false)
    val useGpsToVerifyStationary: Boolean get() = getBoolean(USE_GPS_TO_VERIFY_STATIONARY, false)
    val useHighResolutionLocations: Boolean get() = getBoolean(USE_HIGH_RESOLUTION_LOCATIONS, false)
    val createVbusConnectionRemark: Boolean get() = getBoolean(CREATE_VBUS_CONNECTION_REMARK, false)
    val dvirPreTripReminderDialogWarning: Boolean get() = getBoolean(DVIR_PRE_TRIP_REMINDER_DIALOG_WARNING, false)
    val hideBorderCrossingRemarks: Boolean get() = getBoolean(HIDE_BORDER_CROSSING_REMARKS, false)
    val isShortHaulLoggingDisabled: Boolean get() = getBoolean(SHORT_HAUL_LOGGING_DISABLED, false)

    /** Above this speed an ELD vehicle is driving (5 mph). */
    val eldSpeedThresholdKm: Double get() = getDouble(ELD_SPEED_THRESHOLD_KM, 8.0)

    /** Above this speed, in the driver's distance unit per hour, an AOBRD or logbook vehicle is driving. */
    val aobrdSpeedThreshold: Int get() = getInt(AOBRD_SPEED_THRESHOLD, 5)

    /** Above this engine speed the vehicle counts as powered on. */
    val rpmPowerThreshold: Double get() = getDouble(RPM_POWER_THRESHOLD, 0.0)

    /** How many readings in a row must agree before the power state changes. */
    val rpmDebounceCount: Int get() = getInt(RPM_DEBOUNCE_COUNT, 3)

    /** How long reconnecting to the vehicle bus may fail before the service stops; zero is no limit. */
    val vbusConnectionTimeout: Duration get() = Duration.standardSeconds(getInt(VBUS_CONNECTION_TIMEOUT_SECONDS, 0).toLong())

    /** How many days of driver records are kept and synced. */
    val hosSyncDays: Int get() = getInt(HOS_SYNC_DAYS, 14)

    /** How many days of logs are shown and sent. */
    val hosLogDays: Int get() = getInt(HOS_LOG_DAYS, 14)

    /** The ELD provider's name printed on reports. */
    val eldProvider: String get() = accountPropertyDbHelper.getValue(ELD_PROVIDER) ?: ""

    fun getShippingInfoDailyReset(): Boolean = getBoolean(SHIPPING_INFO_DAILY_RESET, false)

    fun getTerminalYmTransitionEnabled(): Boolean = getBoolean(TERMINAL_YM_TRANSITION_ENABLED, false)

    fun getDvirInspectAllEquipment(): Boolean = getBoolean(DVIR_INSPECT_ALL_EQUIPMENT, false)

    fun getEmailServiceProvider(): EmailServiceProvider =
        EnumUtils.getEnum(EmailServiceProvider::class.java, accountPropertyDbHelper.getValue(EMAIL_SERVICE_PROVIDER), EmailServiceProvider.SERVER)!!

    /**
     * Empty when unset, when unparseable, or when the stored JSON is the literal null, which Gson
     * reads as null. Callers never get null.
     */
    fun getCarrierInformationList(): List<CarrierInformation> =
        getJson(CARRIER_INFORMATION, object : TypeToken<List<CarrierInformation>>() {}.type) ?: emptyList()

    fun getHistoryEditReasons(): List<EditReason> =
        getJson(HISTORY_EDIT_REASONS, object : TypeToken<List<EditReason>>() {}.type) ?: emptyList()

    /**
     * An unset or unreadable value gives a default-constructed HosConfiguredButtons, never null.
     */
    fun getHosButtons(): HosConfiguredButtons =
        getJson(HOS_BUTTONS, HosConfiguredButtons::class.java) ?: HosConfiguredButtons()

    /**
     * The ELD identifier the account registered for [vbusDevice]; for a device without its own, the
     * one registered for the host application [appType]; empty when neither is set.
     */
    fun getEldIdentifier(vbusDevice: VbusDevice, appType: AppType): String {
        // The JSON keys must be the enum constant names. When both the device's name and the app
        // type's name are present, the device's entry wins.
        val identifiers: Map<String, String> = getJson(ELD_IDENTIFIERS, STRING_MAP_TYPE) ?: return ""
        return identifiers[vbusDevice.name] ?: identifiers[appType.name] ?: ""
    }

    /**
     * The registration id of the ELD with [eldIdentifier]; of [vbusDevice] when the identifier has
     * none of its own; empty when neither is set.
     */
    fun getEldRegistrationId(vbusDevice: VbusDevice, eldIdentifier: String): String {
        // When both the identifier and the device's name are keys, the identifier's entry wins.
        val registrationIds: Map<String, String> = getJson(ELD_REGISTRATION_IDS, STRING_MAP_TYPE) ?: return ""
        return registrationIds[eldIdentifier] ?: registrationIds[vbusDevice.name] ?: ""
    }

    /**
     * Accepts true, false, 1 and 0 in any case, with surrounding spaces: " TRUE " reads as true.
     * "yes" is reported and gives the default.
     */
    private fun getBoolean(name: String, default: Boolean): Boolean =
        accountPropertyDbHelper.getValue(name)?.trim()?.lowercase()?.let {
            when (it) {
                "true", "1" -> true
                "false", "0" -> false
                else -> unreadable(name, it, default)
            }
        } ?: default

    /**
     * Trimmed before parsing, so " 14 " reads as 14. "14.5" is no Int, so it is reported and the
     * default is used.
     */
    private fun getInt(name: String, default: Int): Int =
        accountPropertyDbHelper.getValue(name)?.let { it.trim().toIntOrNull() ?: unreadable(name, it, default) } ?: default

    private fun getDouble(name: String, default: Double): Double =
        accountPropertyDbHelper.getValue(name)?.let { it.trim().toDoubleOrNull() ?: unreadable(name, it, default) } ?: default

    /**
     * Unset gives null without a report. Unparseable JSON is reported and also gives null, so
     * callers cannot tell the two apart.
     */
    private fun <T> getJson(name: String, type: Type): T? {
        val value = accountPropertyDbHelper.getValue(name) ?: return null
        return try {
            // T is erased and nothing checks it against type. A mismatch shows up only where the
            // value is used.
            gson.fromJson<T>(value, type)
        } catch (e: JsonParseException) {
            unreadable(name, value, null, e)
        }
    }

    /**
     * Reports instead of throwing, so one bad property never stops its caller. The raw value goes
     * into the report's message.
     */
    private fun <T> unreadable(name: String, value: String, default: T, cause: Throwable? = null): T {
        firebaseCrashlytics.recordException(IllegalStateException("Account property $name has an unreadable value: $value", cause))
        return default
    }

    companion object {
        /**
         * Built once. The anonymous TypeToken subclass keeps the Map<String, String> type that
         * erasure would otherwise lose.
         */
        private val STRING_MAP_TYPE: Type = object : TypeToken<Map<String, String>>() {}.type

        /**
         * These are the keys looked up in the account property store. Renaming one makes its
         * setting read as unset, so it falls back to its default.
         */
        const val DRIVER_EDITING_ENABLED = "driverEditingEnabled"
        const val SHOW_PERSONAL_CONVEYANCE = "showPersonalConveyance"
        const val SHOW_YARD_MOVES = "showYardMoves"
        const val ENABLE_ON_DUTY_ND_TIMESTAMP_REFUND = "enableOnDutyNDTimeStampRefund"
        const val AOBRD_PERFORM_AUTO_ON_DUTY = "aobrdPerformAutoOnDuty"
        const val AOBRD_START_OF_DAY_EVENTS_ENABLED = "aobrdStartOfDayEventsEnabled"
        const val ALLOW_DUTY_BACKDATED_TO_STOP_TIME = "allowDutyBackdatedToStopTime"
        const val USE_GPS_TO_VERIFY_STATIONARY = "useGpsToVerifyStationary"
        const val USE_HIGH_RESOLUTION_LOCATIONS = "useHighResolutionLocations"
        const val CREATE_VBUS_CONNECTION_REMARK = "createVbusConnectionRemark"
        const val DVIR_PRE_TRIP_REMINDER_DIALOG_WARNING = "dvirPreTripReminderDialogWarning"
        const val HIDE_BORDER_CROSSING_REMARKS = "hideBorderCrossingRemarks"
        const val SHORT_HAUL_LOGGING_DISABLED = "shortHaulLoggingDisabled"
        const val ELD_SPEED_THRESHOLD_KM = "eldSpeedThresholdKm"
        const val AOBRD_SPEED_THRESHOLD = "aobrdSpeedThreshold"
        const val RPM_POWER_THRESHOLD = "rpmPowerThreshold"
        const val RPM_DEBOUNCE_COUNT = "rpmDebounceCount"
        const val VBUS_CONNECTION_TIMEOUT_SECONDS = "vbusConnectionTimeoutSeconds"
        const val HOS_SYNC_DAYS = "hosSyncDays"
        const val HOS_LOG_DAYS = "hosLogDays"
        const val ELD_PROVIDER = "eldProvider"
        const val SHIPPING_INFO_DAILY_RESET = "shippingInfoDailyReset"
        const val TERMINAL_YM_TRANSITION_ENABLED = "terminalYmTransitionEnabled"
        const val DVIR_INSPECT_ALL_EQUIPMENT = "dvirInspectAllEquipment"
        const val EMAIL_SERVICE_PROVIDER = "emailServiceProvider"
        const val CARRIER_INFORMATION = "carrierInformation"
        const val HISTORY_EDIT_REASONS = "historyEditReasons"
        const val HOS_BUTTONS = "hosButtons"
        const val ELD_IDENTIFIERS = "eldIdentifiers"
        const val ELD_REGISTRATION_IDS = "eldRegistrationIds"
    }
}
