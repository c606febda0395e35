package com.omnitracs.ultra.telematics.common.logging

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber
import java.io.File

/** What the app logs through Timber ends up in its log file, with level, tag and stack trace. */
@RunWith(RobolectricTestRunner::class)
class UltraTreeTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun timberCallsAreWrittenToTheLogFile() {
        Timber.plant(UltraTree(LegacyFileLogger(context)))

        Timber.tag("Sync").w(IllegalStateException("offline"), "sync failed")

        val text = File(context.filesDir, "logs/app.log").readText()
        assertTrue(text, text.contains("W/Sync: sync failed"))
        assertTrue(text, text.contains("java.lang.IllegalStateException: offline"))
    }
}
