/*
 * Checks that an incremental DRIVER_DAILY sync uploads a signed-in driver's daily for yesterday.
 * It points the app's device prefs at a FleetServerStub on localhost over plain HTTP. It then runs
 * Sync.performSync on the IO dispatcher and reads the server's driver-dailies list back over HTTP
 * to find the log date.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.SyncResult
import com.solnonia.drivertraq.SignedInDriver
import com.solnonia.drivertraq.clearVtLocale
import com.solnonia.drivertraq.ensureDefaultUncaughtExceptionHandler
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.Sync
import fleetserver.FleetServerStub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL

/** A signed-in driver's stored daily goes to the stand-in fleet server with its log date. */
@RunWith(RobolectricTestRunner::class)
class DriverDailySyncTest {

    private val app = RuntimeEnvironment.getApplication() as VtApplication
    /**
     * Port 0 is passed to the constructor, and the port actually used is read back from
     * fleetServer.port.
     */
    private val fleetServer = FleetServerStub(0)

    @After
    fun tearDown() {
        // Runs after each test: the server is stopped and the locale that SignedInDriver's setup
        // may set is cleared.
        fleetServer.stop()
        clearVtLocale()
    }

    @Test
    fun yesterdaysDailyReachesTheServerWithItsLogDate() {
        // Sync builds its URL from these three prefs, so they must be set before performSync runs.
        app.appComponent.devicePrefs.apply {
            server = "localhost"
            port = fleetServer.port
            isUseHttpsProtocol = false
        }
        val driver = SignedInDriver(app)
        // The returned daily is unused; the final assertion depends on this call leaving a daily
        // for yesterday in the session's store.
        driver.session.driverDailyCache.getDaily(driver.yesterday)

        val account = Account("driver@fleet", app.appComponent.accountGeneral.accountType)
        val result = SyncResult()
        // The app syncs on the IO dispatcher (SyncHelper); Room refuses the main thread.
        runBlocking(Dispatchers.IO) {
            Sync(app).performSync(account, ServerRequestParams(ServerObjectType.DRIVER_DAILY, SyncRequestType.INCREMENTAL_SYNC), result)
        }
        // Zero IO exceptions in the SyncResult shows the upload itself did not fail.
        assertEquals(0L, result.stats.numIoExceptions)
        val onServer = URL("http://localhost:${fleetServer.port}/api/v1/driver-dailies").readText()
        // The response body is the failure message, so a failing run shows what the server holds.
        // The match is on a raw JSON substring, so it depends on yesterday's string form matching
        // the server's logDate format.
        assertTrue(onServer, onServer.contains("\"logDate\":\"${driver.yesterday}\""))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun handler() = ensureDefaultUncaughtExceptionHandler()
    }
}
