/*
 * Runs VbusService under VbusTestApplication and feeds it readings through VbusTestSupport until
 * the app reacts. The reactions checked are automatic driving records, go-on-duty prompts, cargo
 * securement reminders, and the VIN mismatch, not-logged-in and yard moves screens. drive starts
 * the service once per test and sends a new reading on every poll. Alerts are read from the
 * notifications posted to the shadow notification manager, and screens from the app's next started
 * activity. After each test the service is destroyed and the RxJava plugins are reset, so neither
 * carries into the next test.
 */
package com.solnonia.vtlib.services.service_vbus

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.R
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.VinMismatchDialogActivity
import com.solnonia.vtlib.vbus.VbusTestApplication
import com.solnonia.vtlib.vbus.VbusTestSupport.app
import com.solnonia.vtlib.vbus.VbusTestSupport.sendReading
import com.solnonia.vtlib.vbus.VbusTestSupport.signIn
import com.solnonia.vtlib.vbus.VbusTestSupport.startVbusService
import com.solnonia.vtlib.vbus.VbusTestSupport.waitUntil
import com.solnonia.vtlib.vbus.utils.NotLoggedInDialogActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/** The vbus service on a Trackit truck, fed the device's broadcasts of a truck driving at 80 km/h. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VbusTestApplication::class)
class VbusServiceTest {
    /**
     * This stays null until the first drive call or until a test builds the service itself.
     */
    private var service: ServiceController<VbusService>? = null

    @After
    fun stop() {
        // The safe call covers a test that fails before any service was started.
        service?.destroy()
        // Undoes the computation scheduler handler that the yard moves test installs.
        RxJavaPlugins.reset()
    }

    /**
     * Opens the app, which starts the service, the first time; then sends readings at [speed] until
     * [done] (its reader registers on its own thread).
     */
    private fun drive(speed: Double = 80.0, vin: String? = null, position: Pair<Double, Double>? = null, done: () -> Boolean) {
        // Later drive calls in the same test reuse the running service.
        if (service == null) service = startVbusService()
        waitUntil {
            // A reading goes out on every poll, so readings sent before the reader registered do
            // not leave the loop waiting.
            sendReading(speed, vin = vin, position = position)
            done()
        }
    }

    /** Runs the service's worker thread a minute on: the cargo check's turn. */
    private fun aMinuteOn() = shadowOf(service!!.get().vbusCoreFactory.handler.looper).idleFor(Duration.ofMinutes(1))

    /**
     * Notifications without text give null entries, so callers use in or a safe contains.
     */
    private fun alertTexts() =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map { it.extras.getString(Notification.EXTRA_TEXT) }

    /** A Canadian driver whose account checks cargo securement. */
    private fun cargoChecksOn(session: IUserSession) {
        // Both the Canadian zone and the cargo setting are set on the session's user preferences.
        session.userPrefs.operatingZone = CanSouthZone
        session.userPrefs.isCargoSecurementEnabled = true
    }

    @Test
    fun drivingIsRecordedAsAutomaticDrivingAndStoppingPromptsToGoOnDuty() {
        signIn(VbusDevice.TRACKIT)
        // A one-second timeout lets the zero-speed readings that follow pass it quickly.
        app.appComponent.devicePrefs.vehicleStationaryTimeoutSeconds = 1.seconds
        // Waits until the Driving record with the Auto origin is stored.
        drive { app.appComponent.driverHistoryDbHelper.getAll(7).any { it.eventType == Driving && it.recordOrigin == RecordOrigin.Auto } }
        // Stopped past the stationary timeout: the go-on-duty prompt is posted as an alert.
        val alerts = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The same shadow manager is read on each poll, so a prompt posted by any earlier reading
        // counts.
        drive(speed = 0.0) {
            alerts.allNotifications.any { it.extras.getString(Notification.EXTRA_TEXT)?.contains("go on duty") == true }
        }
    }

    @Test
    fun stoppedFiveMinutesWithTheOnDutyRefundPromptsToGoOnDutySinceTheStop() {
        signIn(VbusDevice.TRACKIT)
        // The property is stored before any reading, so it is present when the stop is handled.
        AccountPropertyDbHelper(app).insert(AccountProperty().apply { name = AccountPropertyUtil.ENABLE_ON_DUTY_ND_TIMESTAMP_REFUND; value = "true" })
        drive { app.appComponent.driverHistoryDbHelper.getAll(7).any { it.eventType == Driving && it.recordOrigin == RecordOrigin.Auto } }
        // Runs what the service's worker thread has queued from the driving readings before the
        // stationary timestamp is set below.
        shadowOf(service!!.get().vbusCoreFactory.handler.looper).idle()
        // The truck has stood six minutes when its first readings of 0 km/h come in.
        val stopped = DateTime.now() - 6.minutes
        // Six minutes back puts the stop past the five minutes the test name refers to.
        app.appComponent.devicePrefs.vehicleStationaryTimestamp = stopped
        drive(speed = 0.0) { alertTexts().any { it?.contains("go on duty") == true } }
        // The prompt must carry the stop's time formatted as hh:mm a, for example 06:42 PM, and
        // not the time the alert was posted.
        assertTrue(app.getString(R.string.ai_go_on_duty, stopped.toString("hh:mm a")) in alertTexts())
    }

    @Test
    fun aDriverWithoutAnUnidentifiedDriverAccountHasDrivingRecorded() {
        // Same path as the first test, but signed in without an unidentified driver account.
        signIn(VbusDevice.TRACKIT, unidentified = false)
        drive { app.appComponent.driverHistoryDbHelper.getAll(7).any { it.eventType == Driving && it.recordOrigin == RecordOrigin.Auto } }
    }

    @Test
    fun theCargoCheckIsRemindedOnceTheFixesAre240KmFromTheFirst() {
        cargoChecksOn(signIn(VbusDevice.TRACKIT).first)
        // Each minute's check measures from the first fix, in Calgary: 200 km north is short of 240 km, 280 km is past it.
        for ((latitude, reminded) in listOf(51.05 to false, 52.85 to false, 53.57 to true)) {
            // Waits until the app's eldPos shows this fix's latitude, so the next check sees it.
            drive(speed = 0.0, position = latitude to -114.07) { app.appComponent.applicationState.eldPos.latitude == latitude }
            aMinuteOn()
            // At 51.05 and 52.85 no reminder is present; after the fix at 53.57 it is.
            assertEquals(reminded, app.getString(R.string.ai_cargo_securement) in alertTexts())
        }
    }

    @Test
    fun theCargoReminderLeavesTheGoOnDutyPromptVisible() {
        cargoChecksOn(signIn(VbusDevice.TRACKIT).first)
        app.appComponent.devicePrefs.vehicleStationaryTimeoutSeconds = 1.seconds
        // Driving at 80 km/h at the first fix, until both that fix and a Driving record are in.
        drive(position = 51.05 to -114.07) {
            app.appComponent.applicationState.eldPos.latitude == 51.05 && app.appComponent.driverHistoryDbHelper.getAll(7).any { it.eventType == Driving }
        }
        // This minute's cargo check runs while the truck is still at the first fix.
        aMinuteOn()
        // Stopped 280 km on: the go-on-duty prompt, then the minute's cargo check.
        drive(speed = 0.0, position = 53.57 to -114.07) {
            app.appComponent.applicationState.eldPos.latitude == 53.57 && alertTexts().any { it?.contains("go on duty") == true }
        }
        aMinuteOn()
        // Both texts are present after the check, so the reminder is posted beside the prompt and
        // does not replace it.
        assertTrue(app.getString(R.string.ai_cargo_securement) in alertTexts())
        assertTrue(alertTexts().any { it?.contains("go on duty") == true })
    }

    @Test
    fun aDeviceReportingAnotherVinShowsEachVinUnderItsName() {
        // The VIN is set on the Asset that signIn returns, and the device then reports a different
        // one.
        signIn(VbusDevice.TRACKIT).second.vin = "1FUJGLDR3CLBP8834"
        var shown: Intent? = null
        drive(vin = "3AKJHHDR6LSLA4417") {
            // Reading the next started activity takes it off the queue; only a
            // VinMismatchDialogActivity intent ends the loop.
            shown = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == VinMismatchDialogActivity::class.java.name }
            shown != null
        }
        val screen = Robolectric.buildActivity(VinMismatchDialogActivity::class.java, shown).setup().get()
        // The message names the vehicle's VIN first and the device's VIN second.
        assertEquals("The vehicle's VIN (1FUJGLDR3CLBP8834) does not match the VIN reported by the device (3AKJHHDR6LSLA4417).",
            screen.findViewById<TextView>(R.id.vtDialogMessage).text.toString())
    }

    @Test
    fun drivingWithNobodySignedInShowsTheNotLoggedInScreen() {
        // Signed in with driver = false, so no driver is logged in.
        signIn(VbusDevice.TRACKIT, driver = false)
        // The launcher shows the sign-in form then; the system restarts the sticky service.
        service = Robolectric.buildService(VbusService::class.java).create().startCommand(0, 1)
        var shown: Intent? = null
        drive {
            shown = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == NotLoggedInDialogActivity::class.java.name }
            shown != null
        }
        // The screen's looping warning sound: Robolectric's player plays what it is told the media holds.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val screen = Robolectric.buildActivity(NotLoggedInDialogActivity::class.java, shown).setup().get()
        assertEquals(app.getString(R.string.warning_not_logged_in), screen.findViewById<TextView>(R.id.vtDialogMessage).text.toString())
    }

    @Test
    fun yardMovesInCanadaWithTheDeviceLostTwoMinutesOpensTheYardMovesWarning() {
        val (session, _) = signIn(VbusDevice.TRACKIT)
        session.userPrefs.operatingZone = CanSouthZone
        // The yard moves event is placed an hour in the past.
        runBlocking { app.appComponent.eventFactory.createDriverYardMovesEvent(session, null, DateTime.now() - 1.hours, "") }
        // Waits until the session's duty algorithm has yard moves as the current status.
        waitUntil { session.rHosAlg.currentDutyStatusEvent.isYardMoves }
        val clock = TestScheduler()
        // Timers on the computation scheduler now advance only when the test moves the clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // The link must first be CONNECTED, so the DISCONNECTED published next is a change.
        drive(speed = 0.0) { app.appComponent.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED }
        // The device manager reports the lost link; two minutes on, the driver is asked to stay in yard moves.
        app.appComponent.vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DISCONNECTED)
        var shown: Intent? = null
        waitUntil {
            // The clock moves one minute per poll, so the screen can appear once two minutes have
            // passed.
            clock.advanceTimeBy(1, TimeUnit.MINUTES)
            shown = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == YardMovesWarningActivityDialog::class.java.name }
            shown != null
        }
        val screen = Robolectric.buildActivity(YardMovesWarningActivityDialog::class.java, shown).setup().get()
        // The built screen must show the yard moves warning message.
        assertEquals(app.getString(R.string.ym_warning_dialog_message), screen.findViewById<TextView>(R.id.vtDialogMessage).text.toString())
    }
}
