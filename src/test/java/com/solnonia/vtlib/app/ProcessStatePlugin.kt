package com.solnonia.vtlib.app

import com.solnonia.language.VtLocale
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric builds a new VtApplication for every test in one JVM, where Android has one per process.
 * VtLocale may be set up once per process, so its instance is cleared before each test's application.
 */
class ProcessStatePlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        VtLocale::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
