package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import io.reactivex.rxjava3.core.Observer
import java.io.IOException
import java.util.EnumSet
import kotlin.concurrent.thread

/**
 * A reader for a device reached through a byte stream. startReader runs beforeRun, then reads on
 * its own thread: each populateVbus call fills the builder from the stream (blocking), and the
 * builder is processed after it. A read failure resets the connection.
 */
abstract class VbusStreamDataReader @JvmOverloads constructor(
    appContext: Context,
    devicePrefs: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    vbusVehicle: VbusVehicle,
    managerName: String,
    protected val streamAdapter: IStreamAdapter,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler,
    excludeRequiredVbusVars: EnumSet<VbusRequiredVars> = EnumSet.noneOf(VbusRequiredVars::class.java)
) : AbstractVbusDataReader(
    appContext,
    devicePrefs,
    userSession,
    workerHandler,
    vbusVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents,
    excludeRequiredVbusVars
) {

    /**
     * Volatile because dispose sets it on another thread while the reader thread's loop reads it.
     */
    @Volatile
    private var disposed = false
    private var readerThread: Thread? = null

    /** Runs once before reading starts, e.g. to configure the device. */
    open fun beforeRun() {
        /* do nothing */
    }

    /** Reads the next message from the stream into the builder. */
    @Throws(IOException::class)
    protected open fun populateVbus(vbusDataBuilder: VbusData.Builder) {
        /* do nothing */
    }

    override fun startReader() {
        // One new thread per startReader call; beforeRun runs on it too, so a blocking device
        // setup never holds up the caller.
        readerThread = thread(name = "$managerName reader") {
            try {
                beforeRun()
                while (!disposed) {
                    populateVbus(vbusDataBuilder)
                    // The builder returned here is the one the next populateVbus fills.
                    vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
                }
            } catch (e: IOException) {
                // After dispose, a failed read is the expected result of closing the stream, so it
                // is neither logged nor reported.
                if (!disposed) {
                    Log.e(TAG, "Error reading from $managerName", e)
                    errorHandler.resetConnection("Error reading from $managerName", true)
                }
            }
        }
    }

    override fun dispose() {
        // Set before the stream is closed, so the reader thread treats the IOException the close
        // causes as a shutdown.
        disposed = true
        try {
            streamAdapter.close()
        } catch (e: IOException) {
            Log.w(TAG, "Error closing $managerName stream", e)
        }
        // The interrupt is sent in addition to the close above.
        readerThread?.interrupt()
        super.dispose()
    }
}
