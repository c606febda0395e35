/*
 * Opens one RFCOMM socket to device with the standard serial-port UUID, on first use, and hands
 * out its streams. Both stream getters go through connectedSocket, so whichever is called first
 * connects, and the shared instance lock keeps two threads from making two sockets.
 */
package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

/**
 * A Bluetooth serial-port (RFCOMM, SPP) link to a device; the socket connects on first use, on the
 * reader's thread, since connecting blocks.
 */
class BluetoothSocketStreamAdapter(private val device: BluetoothDevice) : IStreamAdapter {

    private var socket: BluetoothSocket? = null

    @Synchronized
    @Throws(IOException::class)
    @Suppress("MissingPermission")
    private fun connectedSocket(): BluetoothSocket = socket ?: device.createRfcommSocketToServiceRecord(SPP_UUID).also {
        // Stored before connect, so if connect throws, later calls reuse this same socket instead
        // of creating another.
        socket = it
        it.connect()
    }

    @Throws(IOException::class)
    override fun getInputStream(): InputStream = connectedSocket().inputStream

    @Throws(IOException::class)
    override fun getOutputStream(): OutputStream = connectedSocket().outputStream

    @Synchronized
    @Throws(IOException::class)
    override fun close() {
        // Closing aborts a read blocked on another thread, which then fails with IOException; the
        // field keeps the closed socket.
        socket?.close()
    }

    private companion object {
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
