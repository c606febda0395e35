package com.solnonia.vtlib.di.factories

import android.accounts.Account
import android.accounts.AccountManager
import org.robolectric.RuntimeEnvironment
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The sessions the app opens for the accounts sign-in left on the device: each reads its user's
 * preferences and its primary, background and unidentified-driver marks from its account.
 */
@RunWith(RobolectricTestRunner::class)
class UserSessionFactoryTest {

    private val app: VtApplication = RuntimeEnvironment.getApplication() as VtApplication
    private val accountManager = AccountManager.get(app)

    private fun account(name: String, userServerId: Long, vararg flags: String): Account =
        Account(name, app.appComponent.accountGeneral.accountType).also { account ->
            accountManager.addAccountExplicitly(account, null, null)
            accountManager.setUserData(account, AccountGeneral.KEY_USER_SERVER_ID, userServerId.toString())
            accountManager.setUserData(account, AccountGeneral.KEY_PERMISSIONS, UserPermission.PERM_IS_DRIVER.name)
            flags.forEach { accountManager.setUserData(account, it, "true") }
        }

    @Test
    fun eachAccountGetsASessionWithItsOwnUserAndMarks() {
        val driver = account("driver@fleet", 7, AccountGeneral.KEY_PRIMARY)
        val unidentified = account("unidentified@fleet", 9, AccountGeneral.KEY_UNIDENTIFIED_DRIVER, AccountGeneral.KEY_BACKGROUND_ACCOUNT)
        app.appComponent.userPreferenceDbHelper[7L, "cdlNumber"] = "CO-1234"

        val state = app.appComponent.applicationState
        state.initializeApplicationState()

        val foreground = state.foregroundSession
        assertEquals(driver, foreground.androidAccount)
        assertEquals("driver@fleet", foreground.username)
        assertEquals(7L, foreground.userServerId)
        assertEquals("CO-1234", foreground.userPrefs.cdlNumber)
        assertTrue(foreground.isDriver)
        assertFalse(foreground.isUnidentifiedDriver)

        val other = state.unidentifiedDriverSession!!
        assertEquals(unidentified, other.androidAccount)
        assertSame(other, state.backgroundSession)
        assertEquals("", other.userPrefs.cdlNumber)

        // Making the other account primary is kept on the account, so the next start opens it so.
        foreground.isForeground = false
        other.isForeground = true
        state.initializeApplicationState()
        assertEquals(unidentified, state.foregroundSession.androidAccount)
    }

    companion object {
        /** VtApplication keeps the default uncaught-exception handler, which a test JVM may not have. */
        @JvmStatic
        @BeforeClass
        fun defaultHandler() {
            if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
        }
    }
}
