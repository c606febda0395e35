package com.solnonia.vtlib.crashreports

import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps a debug log for crash reports: each entry goes to logcat and is appended, with its time,
 * to debug.log in the temporary directory (on Android, the app's own cache directory).
 */
object CrashUtils {
    private const val TAG = "CrashUtils"

    /**
     * Falls back to the working directory when the property is unset.
     */
    private val debugFile = File(System.getProperty("java.io.tmpdir") ?: ".", "debug.log")

    @JvmStatic
    fun logToDebugFile(throwable: Throwable) {
        val trace = StringWriter()
        throwable.printStackTrace(PrintWriter(trace))
        Log.e(TAG, throwable.toString(), throwable)
        // The trace is filed under this class's tag, not the caller's.
        append(TAG, trace.toString())
    }

    @JvmStatic
    fun logToDebugFile(tag: String, message: Any?) {
        Log.d(tag, message.toString())
        append(tag, message.toString())
    }

    @JvmStatic
    fun logToDebugFile(tag: String, message: Any?, throwable: Throwable) {
        Log.d(tag, message.toString(), throwable)
        // The message and the trace are written as two entries. The throwable also reaches logcat
        // a second time, under TAG.
        append(tag, message.toString())
        logToDebugFile(throwable)
    }

    /**
     * Synchronized so that entries from different threads don't interleave in the file.
     */
    @Synchronized
    private fun append(tag: String, text: String) {
        try {
            // Locale.US keeps the digits ASCII whatever the device locale.
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            debugFile.appendText("$time $tag: $text\n")
        } catch (e: Exception) {
            Log.w(TAG, "Could not write the debug file", e)
        }
    }
}
