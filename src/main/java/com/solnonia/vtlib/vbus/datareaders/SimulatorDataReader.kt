/*
 * Stands in for a device with no link at all. startReader posts readRunnable to the worker
 * handler; each run replaces the shared builder with the processed result of a fresh generator
 * reading and then schedules itself again. dispose removes the pending run before the base
 * cleanup, which ends the chain.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.BaseRandomVbusDataGenerator
import io.reactivex.rxjava3.core.Observer

/**
 * The simulated device: every [intervalMillis] on the worker thread it takes the generator's next
 * reading and processes it like a real device's.
 */
class SimulatorDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    private val generator: BaseRandomVbusDataGenerator,
    private val intervalMillis: Long
) : AbstractVbusDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents
) {

    private val readRunnable: Runnable = object : Runnable {
        override fun run() {
            vbusDataBuilder = processVbusDataBuilder(generator.getRandomVbusDataBuilder())
            // Rescheduling after the work makes the gap intervalMillis plus processing time: with
            // the factory's 1000 ms and a 20 ms run, reads start about 1020 ms apart.
            workerHandler.postDelayed(this, intervalMillis)
        }
    }

    override fun startReader() {
        workerHandler.post(readRunnable)
    }

    override fun dispose() {
        // Since each run reposts itself, removing the one queued post is enough to stop further
        // reads.
        workerHandler.removeCallbacks(readRunnable)
        super.dispose()
    }
}
