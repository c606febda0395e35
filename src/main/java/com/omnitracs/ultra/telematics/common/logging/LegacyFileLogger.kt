/*
 * Appends formatted log lines to a file in the app's storage. log is synchronized on the logger,
 * so concurrent calls write whole lines one after another. Any failure is reported to Logcat
 * instead of being thrown to the caller.
 */
package com.omnitracs.ultra.telematics.common.logging

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's log file: each entry (time, level, tag and message) is appended to logs/app.log in
 * the app's files directory.
 */
class LegacyFileLogger(context: Context) {
    private val logFile = File(File(context.applicationContext.filesDir, "logs"), "app.log")

    @Synchronized
    fun log(priority: Int, tag: String?, message: String) {
        try {
            logFile.parentFile?.mkdirs()
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            logFile.appendText("$time ${level(priority)}/${tag ?: "-"}: $message\n")
        } catch (e: Exception) {
            Log.w("LegacyFileLogger", "Could not write the log file", e)
        }
    }

    /**
     * Maps Android log priorities to their one-letter codes, and any other value, such as
     * Log.ASSERT, becomes A.
     */
    private fun level(priority: Int) = when (priority) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        else -> "A"
    }
}
