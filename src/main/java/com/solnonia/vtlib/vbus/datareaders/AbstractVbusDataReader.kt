/*
 * Base for readers that turn vehicle bus data builders into validated VbusData and deliver it to
 * observers. Raw builders enter through processVbusDataBuilder. It cleans the VIN, may swap in
 * manually computed engine hours, and publishes the unverified builder before building against the
 * required-vars set. On success it publishes the event, routes the data to the cache or live
 * observer and returns a fresh builder. A registered shared-preference listener keeps the
 * required-vars set in step with preferences until dispose unregisters it.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.preference.PreferenceManager
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import com.solnonia.vtlib.vbus.utils.VbusDataUtils
import io.reactivex.rxjava3.core.Observer
import java.util.EnumSet
import kotlinx.coroutines.runBlocking

abstract class AbstractVbusDataReader(
    protected val appContext: Context,
    protected val devicePrefs: VtDevicePreferences,
    protected val userSession: IUserSession,
    protected val workerHandler: Handler,
    protected val vbusVehicle: VbusVehicle,
    protected val managerName: String,
    private val vbusCacheDataObserver: Observer<VbusData>,
    private val vbusDataObserver: Observer<VbusData>,
    protected val errorHandler: IVbusDataStreamErrorHandler,
    protected val vbusEvents: VbusEvents,
    private val excludeRequiredVbusVars: EnumSet<VbusRequiredVars> = EnumSet.noneOf(VbusRequiredVars::class.java)
) : IVbusDataReader, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set after the first successful build, so DATA_RECEIVED is published at most once per reader
     * instance.
     */
    private var vbusProgressDialogActivityUpdated = false
    protected val appState: ApplicationState = VtApplication.getApplicationState(appContext)
    private val vbusDataUtils = VbusDataUtils()

    /**
     * Registration happens during construction and lasts until dispose is called.
     */
    private val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext).apply {
        registerOnSharedPreferenceChangeListener(this@AbstractVbusDataReader)
    }

    // Public so the IOSiX library callback (a separate class) can fill it.
    var vbusDataBuilder = VbusData.Builder().apply { this.managerName = this@AbstractVbusDataReader.managerName }
    /**
     * Snapshot of the last builder that built successfully. initVbusData carries its VIN and
     * firmware forward, and odometer changes are detected against it.
     */
    protected var prevVbusDataBuilder = vbusDataBuilder.copy()
    private var requiredVars = devicePrefs.vbusRequiredVars.apply { removeAll(excludeRequiredVbusVars) }

    private val cacheObserver: Observer<in VbusData>
        get() = vbusCacheDataObserver

    val observer: Observer<in VbusData>
        get() = vbusDataObserver

    override fun dispose() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * Only the required-vars key refreshes the set; any other or null key does nothing.
     */
    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences, key: String?) = when (key) {
        appContext.getString(R.string.preference_required_vars_key) -> setRequiredVars(devicePrefs.vbusRequiredVars)
        else -> {}
    }

    private fun setRequiredVars(requiredVars: EnumSet<VbusRequiredVars>) {
        requiredVars.removeAll(excludeRequiredVbusVars)
        this.requiredVars = requiredVars
    }

    /**
     * Only managerName, VIN and firmware version survive into the next builder, so every other
     * field starts unset for the next sample.
     */
    protected open fun initVbusData() = VbusData.Builder().apply {
        managerName = this@AbstractVbusDataReader.managerName
        vin = prevVbusDataBuilder.vin
        firmwareVersion = prevVbusDataBuilder.firmwareVersion
    }

    /**
     * JvmOverloads gives Java callers a one-argument form with cached set to false.
     */
    @JvmOverloads
    fun processVbusDataBuilder(vbusDataBuilder: VbusData.Builder, cached: Boolean = false): VbusData.Builder {
        beforeProcessVbusData(vbusDataBuilder)

        // Publish the builder before it is validated against the required vars
        vbusEvents.publishUnverifiedVbusDataEvent(vbusDataBuilder)

        // When build yields null, the caller's own builder is returned so it can keep filling it.
        // Nothing further is published and the snapshot stays unchanged.
        val newVbusData = vbusDataBuilder.build(requiredVars) ?: return vbusDataBuilder
        vbusEvents.publishVbusDataEvent(newVbusData)

        if (!vbusProgressDialogActivityUpdated) {
            vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DATA_RECEIVED)
            vbusProgressDialogActivityUpdated = true
        }

        // Compared against the previous successful snapshot, so the current ELD position is
        // recorded only when the odometer has moved.
        if (vbusDataBuilder.odometerKm != prevVbusDataBuilder.odometerKm) {
            vbusDataUtils.setPrevPosition(appState.eldPos)
        }

        // Taken after the odometer check so that check sees the earlier value.
        prevVbusDataBuilder = vbusDataBuilder.copy()

        // Each built value goes to exactly one observer, chosen by the cached flag.
        if (cached) {
            cacheObserver.onNext(newVbusData)
        } else {
            observer.onNext(newVbusData)
        }

        return initVbusData()
    }

    /**
     * Modifies certain values of the builder if necessary
     * @param builder Vbus data from plugin
     */
    private fun beforeProcessVbusData(builder: VbusData.Builder) {
        // An invalid VIN is blanked before publishing, so no event carries it.
        if (!VinUtil.isValidVin(builder.vin)) {
            builder.vin = ""
        }
        if (vbusVehicle.useManualEngineHours) {
            val now = DateTime.now()
            builder.engineHours = calculateEngineHours(now)
            builder.engineHoursTimestamp = now
        }
    }

    // Engine hours from the last asset status, advanced by the time since that status while the vehicle is powered on
    private fun calculateEngineHours(now: DateTime): Double {
        // runBlocking holds the calling thread until the asset status lookup finishes.
        val assetStatus = runBlocking { appState.getAssetStatus(vbusVehicle.vehicleId) }

        var lastEvent = now
        // With no asset status, lastEvent stays at now, so the elapsed time is zero and the result
        // is 0.01 while an update is requested.
        var totalEngineHours = 0.01

        if (assetStatus == null) {
            appState.requestAssetStatusUpdate()
        } else {
            lastEvent = assetStatus.eventTime
            // Milliseconds to hours: 7_200_000 ms gives 2.0 h. A zero total is raised to the same
            // 0.01 floor.
            totalEngineHours = assetStatus.totalEngineHours.millis.toDouble() / 3_600_000
            if (totalEngineHours == 0.0) {
                totalEngineHours = 0.01
            }
        }

        val timeSinceLastEvent = Duration(lastEvent, now).millis
        // Example: 2.0 h recorded 30 minutes ago gives 2.0 + 1_800_000/3_600_000 = 2.5 with power
        // on, and stays 2.0 with power off.
        return if (appState.isVehiclePowerOn()) {
            totalEngineHours + (timeSinceLastEvent.toDouble() / 3_600_000)
        } else {
            totalEngineHours
        }
    }
}
