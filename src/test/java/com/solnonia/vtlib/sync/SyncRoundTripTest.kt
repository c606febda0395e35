/*
 * Runs the app's Sync against a FleetServerStub on localhost for an account that setUp registers
 * with user server id 7. The job site test follows one row through an upload, a full-sync download
 * into an emptied store, and a deletion. The terminal and malfunction tests first post records
 * straight to the server and then check what the sync writes locally. Each test gets its own
 * server from setUp, stopped again in @After, so no server state carries over between tests.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.accounts.AccountManager
import android.content.SyncResult
import org.robolectric.RuntimeEnvironment
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.Sync
import fleetserver.FleetServerStub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/**
 * The app's Sync against the stand-in fleet server, for a driver signed in as AccountCreator leaves
 * one (the stand-in itself refuses every sign-in): a job site's round trip, and the terminals, which
 * are read-only on the device, so the test posts one to the server itself.
 */
@RunWith(RobolectricTestRunner::class)
class SyncRoundTripTest {

    private val app: VtApplication = RuntimeEnvironment.getApplication() as VtApplication
    private lateinit var fleetServer: FleetServerStub
    private lateinit var account: Account

    @Before
    fun setUp() {
        fleetServer = FleetServerStub(0)
        app.appComponent.devicePrefs.apply {
            server = "localhost"
            port = fleetServer.port
            isUseHttpsProtocol = false
        }
        account = Account("driver@fleet", app.appComponent.accountGeneral.accountType)
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setUserData(account, AccountGeneral.KEY_USER_SERVER_ID, "7")
    }

    @After
    fun stopServer() = fleetServer.stop()

    /**
     * Each call gets a fresh SyncResult, blocks until performSync finishes on the IO dispatcher,
     * and returns that SyncResult so the caller can check its stats.
     */
    private fun sync(objectType: ServerObjectType, requestType: SyncRequestType): SyncResult = SyncResult().also {
        // The app syncs on the IO dispatcher (SyncHelper); Room refuses the main thread.
        runBlocking(Dispatchers.IO) { Sync(app).performSync(account, ServerRequestParams(objectType, requestType), it) }
    }

    @Test
    fun aJobSiteMadeHereGoesToTheServerAndComesBackIntoAFreshStoreThenItsDeletionReachesTheServer() {
        val jobSites = app.appComponent.jobSiteDbHelper
        val site = JobSite().apply {
            name = "North quarry"
            fullAddress = "1 Gravel Rd, Golden, CO"
            restState = RestState.DIRTY
        }
        jobSites.insert(site)

        assertEquals(0, sync(ServerObjectType.JOB_SITE, SyncRequestType.INCREMENTAL_SYNC).stats.numIoExceptions)
        val sent = jobSites[site.id]!!
        // A nonzero serverId and the NONE state together show that the server accepted the site
        // and the row was marked as synced.
        assertNotEquals(0L, sent.serverId)
        assertEquals(RestState.NONE, sent.restState)

        // A fresh store: the full sync brings the server's copy back as a new row.
        jobSites.delete(site.id)
        sync(ServerObjectType.JOB_SITE, SyncRequestType.FULL_SYNC)
        // The site comes back as a new local row, so it is looked up by its server id; the old
        // local id no longer exists.
        val back = jobSites.getByServerId(sent.serverId)!!
        assertEquals("North quarry", back.name)
        assertEquals("1 Gravel Rd, Golden, CO", back.fullAddress)
        assertEquals(RestState.NONE, back.restState)

        // Deleted here: the server is told, and the row goes.
        jobSites.updateRestState(back.id, RestState.DELETING)
        sync(ServerObjectType.JOB_SITE, SyncRequestType.INCREMENTAL_SYNC)
        assertNull(jobSites[back.id])
        // An empty JSON array shows the server deleted its copy as well as the device removing the
        // row.
        assertEquals("[]", get("/api/v1/jobsites"))
    }

    @Test
    fun theCarriersTerminalsComeDownIntoTheRoomStore() {
        post("/api/v1/terminals", """[{"name":"Denver yard","city":"Denver","country":"USA","state":"CO","terminalCode":"DEN","latitude":39.74,"longitude":-104.99}]""")

        sync(ServerObjectType.TERMINAL, SyncRequestType.FULL_SYNC)
        // The first "id":<digits> in the server's list is the server id it gave the posted
        // terminal; there is only one terminal, so there is no other match.
        val serverId = Regex("\"id\":(\\d+)").find(get("/api/v1/terminals"))!!.groupValues[1].toLong()
        val terminal = runBlocking { app.appComponent.terminalDao[serverId] }!!
        assertEquals("Denver yard", terminal.name)
        assertEquals("DEN", terminal.terminalCode)

        // Synced again, the terminal keeps its row.
        sync(ServerObjectType.TERMINAL, SyncRequestType.FULL_SYNC)
        // The same local id after a second full sync shows the existing row was updated, not
        // inserted again.
        assertEquals(terminal.id, runBlocking { app.appComponent.terminalDao[serverId] }!!.id)
    }

    @Test
    fun aMalfunctionTheServerHoldsWithNoVehicleComesDownWithNone() {
        post("/api/v1/eld-malfunctions", """[{"eventType":"DiagPower","vehicleAssetId":null,"beginTimestamp":1700000000000,"userServerId":7}]""")

        assertEquals(0, sync(ServerObjectType.ELD_MALFUNCTION, SyncRequestType.INCREMENTAL_SYNC).stats.numIoExceptions)
        val serverId = Regex("\"id\":(\\d+)").find(get("/api/v1/eld-malfunctions"))!!.groupValues[1].toLong()
        // A null vehicleAssetId on the server is stored locally as 0L.
        assertEquals(0L, app.appComponent.eldMalfunctionDbHelper.getByServerId(serverId)!!.vehicleAssetId)
    }

    /**
     * Reads the whole response body as a string without checking the status code.
     */
    private fun get(path: String): String =
        (URL("http://localhost:${fleetServer.port}$path").openConnection() as HttpURLConnection).inputStream.use { String(it.readBytes()) }

    private fun post(path: String, json: String) {
        val connection = URL("http://localhost:${fleetServer.port}$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        // Reading the response completes the request; HttpURLConnection throws an IOException here
        // on an error status, so a rejected post fails the test.
        connection.inputStream.use { it.readBytes() }
    }

    companion object {
        /** VtApplication keeps the default uncaught-exception handler, which a test JVM may not have. */
        @JvmStatic
        @BeforeClass
        fun defaultHandler() {
            // A rethrowing handler is installed only when none exists, so a handler already
            // present is kept.
            if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
        }
    }
}
