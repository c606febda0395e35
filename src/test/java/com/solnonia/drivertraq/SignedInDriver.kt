package com.solnonia.drivertraq

import android.accounts.Account
import android.accounts.AccountManager
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.vbus.VbusTestSupport
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A driver signed in as the app leaves one after a successful sign-in, with helpers for their log. */
class SignedInDriver(val app: VtApplication) {
    val session: IUserSession
    val yesterday: LocalDate

    init {
        val accountGeneral = app.appComponent.accountGeneral
        // The account, its server id and the logged-in flag are all set before the application
        // state is initialized, as a finished sign-in leaves them.
        val account = Account("driver@fleet", accountGeneral.accountType)
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setUserData(account, AccountGeneral.KEY_USER_SERVER_ID, "7")
        app.appComponent.devicePrefs.hasUserLoggedIn = true
        app.appComponent.applicationState.initializeApplicationState()
        session = app.appComponent.applicationState.foregroundSession
        // Yesterday in the rules' own local date, so event times such as at(16) or at(20) are
        // already past when they are logged.
        yesterday = session.rHosAlg.toLocalDate(DateTime.now()).minusDays(1)
    }

    /** [hours] after the start of yesterday. */
    fun at(hours: Long): DateTime =
        session.driverDailyCache.getDaily(yesterday).toStartOfDay().plus(Duration.standardHours(hours))

    /**
     * runBlocking waits for the suspending factory call. The result may be null, so callers that
     * need the record unwrap it themselves.
     */
    fun manualEvent(type: REventType, time: DateTime): IDriverHistory? = runBlocking {
        // Fixed position, driver-edited, with a manual odometer source. Only the type and time
        // vary between calls.
        app.appComponent.eventFactory.createDriverManualEvent(
            userSession = session, vbusData = null, driverEdited = true, eventType = type,
            latitude = 0.0, longitude = 0.0, location = "Denver, CO", note = "", note2 = emptyList(),
            odometerSource = OdometerSource.Manual, eventTime = time
        )
    }

    /** Runs the main looper until [done] holds; the app writes events on background threads. */
    fun waitUntil(done: () -> Boolean) = VbusTestSupport.waitUntil(5, done)
}

/** Base of the tests that run the app's VtApplication: sets the process up for it and clears VtLocale after each test. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VtApplication::class)
abstract class VtAppTest {

    companion object {
        @BeforeClass @JvmStatic fun handler() = ensureDefaultUncaughtExceptionHandler()
    }

    protected val app: VtApplication = RuntimeEnvironment.getApplication() as VtApplication

    @After
    fun clearLocale() = clearVtLocale()
}

/**
 * VtApplication keeps the process's default uncaught-exception handler, which this host leaves
 * unset; tests call this in @BeforeClass, before the application is made.
 */
fun ensureDefaultUncaughtExceptionHandler() {
    // An existing handler is left in place. One is installed only when none is set.
    if (Thread.getDefaultUncaughtExceptionHandler() == null) {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
    }
}

/**
 * VtLocale allows one init per process, while Robolectric makes a new application (which inits it)
 * for each test in the same process; tests clear it in @After.
 */
fun clearVtLocale() {
    // The static instance field is cleared by reflection, so the next test's application can init
    // VtLocale again.
    com.solnonia.language.VtLocale::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}
