package com.omnitracs.ultra.telematics.common.logging

import timber.log.Timber

/** The Timber tree that writes every log call to the app's log file (Timber puts any stack trace in the message). */
class UltraTree(private val fileLogger: LegacyFileLogger) : Timber.Tree() {
    /**
     * Nothing is filtered: every priority and tag reaches the file.
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        fileLogger.log(priority, tag, message)
    }
}
