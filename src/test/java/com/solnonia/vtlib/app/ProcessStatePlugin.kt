package com.solnonia.vtlib.app

import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.language.VtLocale
import com.vividsolutions.jts.index.strtree.STRtree
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import sun.misc.Unsafe

/**
 * Robolectric builds a new VtApplication for every test in one JVM, where Android has one per process.
 * VtLocale and GeoLocationsUtil are set up once per process, so they are cleared before each test's
 * application: VtLocale's instance, and the city trees GeoLocationsUtil fills.
 */
class ProcessStatePlugin : TestEnvironmentLifecyclePlugin {
    /**
     * Runs before each test's application is set up, so every test starts without the previous
     * application's process state.
     */
    override fun onSetupApplicationState() {
        // The static instance is set to null, so no instance from an earlier test's application
        // stays in it.
        VtLocale::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The trees are static final fields of the object, which reflection can't set; Unsafe can.
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        // Every STRtree-typed field, whatever its name, gets a new empty tree.
        GeoLocationsUtil::class.java.declaredFields.filter { it.type == STRtree::class.java }
            .forEach { unsafe.putObject(unsafe.staticFieldBase(it), unsafe.staticFieldOffset(it), STRtree()) }
    }
}
