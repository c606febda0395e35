/*
 * Talks to a Geotab device over a serial stream using frames made of a start byte 0x02, a type
 * byte, a length byte, content, a two-byte running checksum and an end byte 0x03. startReader
 * launches two threads. A StateMachine performs the sync and handshake exchange and waits for
 * acknowledgements, and a GeotabReaderRunnable polls the input stream and hands each read to
 * receiveMessage. receiveMessage checks each frame and, for handshake and ack frames, wakes the
 * state machine through the shared lock and condition. For device data frames it fills
 * vbusDataBuilder and replies with an HOS_DATA_ACK frame, and both threads send through write.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.util.Log

import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import java.io.IOException
import java.io.InputStream
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.thread
import kotlin.concurrent.withLock

@OptIn(ExperimentalStdlibApi::class)
class GeotabSerialDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    userSession: IUserSession,
    workerHandler: Handler,
    selectedVehicle: VbusVehicle,
    managerName: String,
    streamAdapter: IStreamAdapter,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    errorHandler: IVbusDataStreamErrorHandler
) : VbusStreamDataReader(
    appContext,
    devicePreferences,
    userSession,
    workerHandler,
    selectedVehicle,
    managerName,
    streamAdapter,
    vbusEvents,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler
) {

    /**
     * Resolved from the runtime class, so a subclass logs under its own name.
     */
    private val TAG = this::class.java.simpleName
    /**
     * Sent alone as one raw byte, not wrapped in a frame, to start or restart the handshake.
     */
    private val HANDSHAKE_SYNC = 0x55.toByte()
    private val HANDSHAKE_REQUEST = 0x01.toByte()
    private val HANDSHAKE_CONFIRMATION = 0x81.toByte()
    private val GO_DEVICE_DATA = 0x21.toByte()
    private val ACK_FROM_GEOTAB = 0x02.toByte()
    private val HOS_DATA_ACK = 0x84.toByte()
    
    /**
     * Content of the HANDSHAKE_CONFIRMATION frame; buildMessage gives it a length byte of 4.
     */
    private val hosAckConfig: ByteArray = byteArrayOf(0x2D, 0x10, 0x00, 0x00)

    private var stateMachineThread: Thread? = null
    private var readerThread: Thread? = null

    /**
     * handshakeReceived and ackReceived are set by receiveMessage on the reader thread and read
     * and cleared by the state machine, in both places only while holding lock.
     */
    private var handshakeReceived: Boolean = false
    private var ackReceived: Boolean = false
    /**
     * Last frame built for sending; receiveMessage overwrites it with each HOS_DATA_ACK, and the
     * IDLE state writes it when hasMessageToSend is set.
     */
    private lateinit var message: ByteArray
    private var hasMessageToSend: Boolean = false

    /**
     * Guards the flags above; receiveMessage signals event, and the state machine's awaits release
     * lock so the reader thread can take it and set a flag in the meantime.
     */
    private val lock = ReentrantLock()
    private val event = lock.newCondition()

    /**
     * Each call creates two new threads and stores them in the fields that dispose interrupts; the
     * threads interact only through lock, event, the flags, message and the output stream.
     */
    override fun startReader() {
        beforeRun()
        stateMachineThread = thread(name = null) {
            val stateMachine = StateMachine()
            stateMachine.run()
        }
        readerThread = thread(name = null) {
            // The input stream is fetched once here and used for the whole life of the reader
            // thread.
            val runnable = GeotabReaderRunnable(streamAdapter.getInputStream())
            runnable.run()
        }
    }

    /**
     * Also reached from write on an IOException, so a failed write stops both the handshake loop
     * and the polling loop.
     */
    override fun dispose() {
        stateMachineThread?.interrupt()
        readerThread?.interrupt()
        super.dispose()
    }

    /**
     * Left empty; startReader still calls it before starting the threads.
     */
    override fun beforeRun() {
        // do nothing.
    }

    private inner class GeotabReaderRunnable(
        private val inputStream: InputStream
    ) : Runnable {

        private val tag: String = "GeotabReaderRunnable"

        /**
         * Polls every 500 ms and passes each read of up to 512 bytes to receiveMessage as one
         * frame, so a frame has to arrive whole within a single read to pass its start, end and
         * checksum checks.
         */
        override fun run() {
            while (!Thread.interrupted()) {
                try {
                    Thread.sleep(500L)
                }catch (e:InterruptedException){
                    // Restores the interrupt flag that sleep cleared; the loop still does one more
                    // read, then Thread.interrupted() sees the flag and ends the loop.
                    Thread.currentThread().interrupt();
                    Log.e("","ReaderThread interrupted")
                }
 
                val buffer = ByteArray(512)
                try {
                    val length = inputStream.read(buffer)
                    if (0 < length) {
                        // Copies only the bytes actually read, so receiveMessage finds the end
                        // byte at the true end of the data.
                        val input = ByteArray(length) { i -> buffer[i] }
                        receiveMessage(input)
                    }
                } catch (e: IOException) {
                    if (devicePrefs.isDebugMode) {
                        CrashUtils.logToDebugFile(tag, "Error reading from the Geotab")
                    }
                    e.printStackTrace()
                    // The loop keeps polling after a read error; recovering the connection is left
                    // to the error handler.
                    errorHandler.resetConnection("Error reading from the Geotab",true)
                }
            }
        }
    }

    /**
     * All values share one timestamp taken here, while latitude and longitude get no timestamp in
     * this method. A frame shorter than 30 bytes makes every field null.
     */
    private fun populateVbus(data: ByteArray) {
        val now = DateTime.now()

        vbusDataBuilder.odometerKm = parseAndScaleVbusElement(data, "VBUS_ODOMETER_KM")
        vbusDataBuilder.odometerKmTimestamp = now
        vbusDataBuilder.engineHours = parseAndScaleVbusElement(data, "VBUS_ENG_TOTAL_HOURS")
        vbusDataBuilder.engineHoursTimestamp = now
        vbusDataBuilder.speedKph = parseAndScaleVbusElement(data, "VBUS_VEHICLE_SPEED_KPH")
        vbusDataBuilder.speedKphTimestamp = now
        vbusDataBuilder.engineRpm = parseAndScaleVbusElement(data, "VBUS_ENG_RPM")
        vbusDataBuilder.engineRpmTimestamp = now
        vbusDataBuilder.latitude = parseAndScaleVbusElement(data, "VBUS_LATITUDE")
        vbusDataBuilder.longitude = parseAndScaleVbusElement(data, "VBUS_LONGITUDE")

        // processVbusDataBuilder returns the builder to use next, which replaces the current one.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    /**
     * Called from the reader thread for HOS_DATA_ACK replies and from the state machine thread, so
     * it synchronizes on the object getOutputStream returns to keep writes from interleaving.
     */
    fun write(abData: ByteArray) {
        try {
            synchronized(streamAdapter.getOutputStream()){
                streamAdapter.getOutputStream().write(abData)
                streamAdapter.getOutputStream().flush()
            }
        } catch (e: IOException) {
            Log.w(TAG, "Exception writing to Geotab", e)
            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(TAG, "Exception writing to Geotab")
            }
            // A write failure disposes the whole reader, while a read failure only asks the error
            // handler to reset the connection.
            dispose()
        }
    }

    /**
     * Reads fixed little-endian offsets from a GO_DEVICE_DATA frame, offsets counted from the SOF
     * byte. With 30 bytes, getFloat(27) does not fit (27..30 needs 31 bytes, hence
     * the catch). Example: odometer bytes 10 27 00 00 give 10000 * 0.1 = 1000.0 km; RPM short
     * 0x1F40 = 8000 * 0.25 = 2000 rpm; speed byte is unsigned, so 0xC8 gives 200 km/h.
     */
    private fun parseAndScaleVbusElement(buffer: ByteArray, type: String): Double? {
        // Every field uses an absolute getter on a fresh wrap, so fields do not depend on one
        // another or on a buffer position. Example: latitude raw int 455000000 at offset 7 becomes
        // 45.5.
        if (buffer.size >= 30) {
            try {
                return when (type) {
                    "VBUS_ODOMETER_KM" -> ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getInt(18) * 0.1
                    "VBUS_ENG_TOTAL_HOURS" -> ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getFloat(27).toDouble() * 0.1
                    "VBUS_VEHICLE_SPEED_KPH" -> (buffer[15].toInt() and 0xFF).toDouble()
                    "VBUS_ENG_RPM" -> ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getShort(16) * 0.25
                    "VBUS_LONGITUDE" -> ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getInt(11) / 1e7
                    "VBUS_LATITUDE" -> ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getInt(7) / 1e7
                    else -> null
                }
            } catch (e: IndexOutOfBoundsException) {
                // An absolute getter past the array end throws IndexOutOfBoundsException, and only
                // the field being parsed becomes null.
                Log.e("Error: ", "Failed to parse Geotab $type")
                return null
            } catch (e: BufferUnderflowException) {
                Log.e("Error: ", "Failed to parse Geotab $type")
                if(devicePrefs.isDebugMode){
                    CrashUtils.logToDebugFile("$TAG Error: ", "Failed to parse Geotab $type, ${String(buffer)}",e)
                }
                if (devicePrefs.isDebugMode) {
                    CrashUtils.logToDebugFile("$TAG Should not be reached: ", "Failed to parse Geotab $type, ${String(buffer)}")
                }
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Accepts at least 6 bytes (start, type, length, two checksum bytes and end) with 0x02 first
     * and 0x03 last; anything else is dropped without logging.
     */
    fun receiveMessage(data: ByteArray) {
        if (data.size < 6) {
            return
        }
        val sof: Byte = data[0]
        // The length byte is not compared with data.size; it only sets how many leading bytes the
        // checksum covers.
        val length = data[2]
        val eof: Byte = data[data.size - 1]

        if (sof != 0x02.toByte() || eof != 0x03.toByte()) {
            return
        }

        // The received checksum is the two bytes right before the end byte.
        val checksum = byteArrayOf(data[data.size - 3], data[data.size - 2])

        // Covers start, type, length and content, that is length + 3 bytes from index 0. Example:
        // in the 6-byte frame 02 84 00 86 0E 03, bytes 02 84 00 must give 86 0E.
        if (!checksum.contentEquals(calcChecksum(data, length + 3))) {
            return
        }

        // Compared as signed Ints, and the constants are converted the same way, so a type byte
        // such as 0x84 still matches its constant.
        val messageTypeId: Int = data[1].toInt()

        when (messageTypeId) {
            // Handshake and ack frames only set a flag and wake the state machine, and the state
            // machine thread sends any reply.
            HANDSHAKE_REQUEST.toInt() -> {
                lock.withLock {
                    handshakeReceived = true
                    event.signal()
                }
            }
            ACK_FROM_GEOTAB.toInt() -> {
                lock.withLock {
                    ackReceived = true
                    event.signal()
                }
            }
            // Data frames are acknowledged right away from the reader thread, without involving
            // the state machine.
            GO_DEVICE_DATA.toInt() -> {
                populateVbus(data)
                message = buildMessage(HOS_DATA_ACK)
                write(message)
            }
        }
    }

    /**
     * Builds a frame 6 bytes longer than the content: 0x02, type, content size, content, two
     * checksum bytes and 0x03. Example: HANDSHAKE_CONFIRMATION with hosAckConfig gives 10 bytes
     * with a length byte of 4.
     */
    fun buildMessage(messageType: Byte, content: ByteArray = byteArrayOf()): ByteArray {
        val length = content.size
        val buffer = ByteArray(6 + length)
        buffer[0] = 0x02
        buffer[1] = messageType
        buffer[2] = length.toByte()

        content.copyInto(buffer, destinationOffset = 3, startIndex = 0, endIndex = content.size)

        val checksum = calcChecksum(buffer, length + 3)
        // The checksum goes at indices length + 3 and length + 4, just before the end byte.
        checksum.copyInto(buffer, destinationOffset = length + 3, startIndex = 0, endIndex = 2)

        buffer[buffer.size - 1] = 0x03.toByte()

        return buffer
    }

    /**
     * Keeps two running sums modulo 256: the first adds each byte and the second adds the first
     * after each step. Over 02 84 00 the first goes 02, 86, 86 and the second goes 02, 88, 0E,
     * giving 86 0E. A len of 0 or less returns 00 00.
     */
    private fun calcChecksum(message: ByteArray, len: Int): ByteArray {
        val checksum = byteArrayOf(0x00, 0x00)

        var i = 0
        if (len > 0) {
            do {
                checksum[0] = (checksum[0] + message[i++]).toByte()
                checksum[1] = (checksum[1] + checksum[0]).toByte()
            } while (i < len)
        }

        return checksum
    }

    /**
     * Runs one state step per loop pass while holding lock; its awaits release the lock so
     * receiveMessage can set flags and signal.
     */
    private inner class StateMachine : Runnable {

        private val tag: String = "GeotabStateMachine"

        /**
         * Starts at SEND_SYNC, so every new thread begins with a fresh handshake.
         */
        private var eState: State = State.SEND_SYNC

        override fun run() {
            Log.i(TAG, "Third party SM started")
            while (!Thread.currentThread().isInterrupted) {
                lock.withLock {
                    try {

                        when (eState) {
                            State.SEND_SYNC -> {
                                val message = byteArrayOf(HANDSHAKE_SYNC)
                                write(message)
                                eState = State.WAIT_FOR_HANDSHAKE
                            }

                            State.WAIT_FOR_HANDSHAKE -> {
                                // Waits up to 1 s, and without a handshake falls back to
                                // SEND_SYNC, so sync bytes repeat about once a second until the
                                // device answers.
                                event.await(1000, TimeUnit.MILLISECONDS)
                                eState = if (handshakeReceived) State.SEND_CONFIRMATION else State.SEND_SYNC
                            }

                            State.SEND_CONFIRMATION -> {
                                val message = buildMessage(HANDSHAKE_CONFIRMATION, hosAckConfig)
                                write(message)
                                eState = State.PRE_IDLE
                            }

                            // Clears every flag so that a signal arriving before this point does
                            // not count for the next wait.
                            State.PRE_IDLE -> {
                                handshakeReceived = false
                                ackReceived = false
                                hasMessageToSend = false
                                eState = State.IDLE
                            }

                            State.IDLE -> {
                                // Waits with no timeout; if neither flag is set on waking, the
                                // state stays IDLE and waits again on the next pass.
                                event.await()
                                if (handshakeReceived) {
                                    eState = State.SEND_CONFIRMATION
                                } else if (hasMessageToSend) {
                                    write(message)
                                    eState = State.WAIT_FOR_ACK
                                }
                            }

                            State.WAIT_FOR_ACK -> {
                                // Waits up to 5 s for ACK_FROM_GEOTAB; without it the handshake
                                // restarts from SEND_SYNC.
                                event.await(5000, TimeUnit.MILLISECONDS)
                                eState = if (ackReceived) State.PRE_IDLE else State.SEND_SYNC
                            }
                        } // end when (eState)
                    } catch (e: InterruptedException) {
                        // The restored flag makes the while condition end the loop once the lock
                        // is released.
                        Log.w(tag, "StateMachine Interrupted", e)
                        Thread.currentThread().interrupt()
                    }
                } // end lock ...
            } // end while
        } // end run()

    }

    /**
     * A normal run goes SEND_SYNC, WAIT_FOR_HANDSHAKE, SEND_CONFIRMATION, PRE_IDLE, IDLE, and
     * reaches WAIT_FOR_ACK only after IDLE writes message.
     */
    private enum class State {
        SEND_SYNC,
        WAIT_FOR_HANDSHAKE,
        SEND_CONFIRMATION,
        PRE_IDLE,
        IDLE,
        WAIT_FOR_ACK
    }
}
