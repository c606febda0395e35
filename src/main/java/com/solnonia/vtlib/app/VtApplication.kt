/*
 * Sets up process-wide error handling and the dependency graph for the app. Construction (init)
 * installs an RxJava error handler and replaces the default uncaught-exception handler. onCreate
 * then prepares the platform pieces, builds the Dagger component and injects this object. That
 * component backs androidInjector, the WorkManager worker factory and getApplicationState. Because
 * appComponent and the injected fields are only assigned in onCreate, anything that reads them
 * earlier hits an uninitialized lateinit property.
 */
package com.solnonia.vtlib.app

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.work.Configuration
import androidx.work.WorkerFactory

import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.instacart.library.truetime.TrueTimeRx
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.omnitracs.ultra.telematics.common.logging.LegacyFileLogger
import com.omnitracs.ultra.telematics.common.logging.UltraTree
import com.omnitracs.ultra.vehicleinterface.construction.VehicleInterfaceFactory
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.preferences.VtDevicePreferences

import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.net.SocketException

import javax.inject.Inject

import timber.log.Timber

open class VtApplication : Application(), HasAndroidInjector, Configuration.Provider {

    companion object {
        // The running application, set on construction
        lateinit var instance: VtApplication

        // Id of the channel for driving alerts (created in createNotificationChannels)
        const val NOTIFICATION_CHANNEL_ALERT = "vt_alert_channel"

        /**
         * Fails if the application context is not a VtApplication, or if it is called before
         * onCreate has built appComponent.
         */
        fun getApplicationState(context: Context): ApplicationState {
            return (context.applicationContext as VtApplication).appComponent.applicationState
        }
    }

    /**
     * This initializer runs before the init block below replaces the default handler, so it
     * captures the previous handler (or null). handleUncaughtException relies on it to chain to
     * that handler.
     */
    private val defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    @Inject
    lateinit var workerFactory: WorkerFactory
    /**
     * Assigned only in onCreate; the private setter keeps other classes from replacing the graph.
     */
    lateinit var appComponent: ApplicationComponent
        private set

    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return injector
    }

    init {
        instance = this

        // The error handler sorts each error by type. Network and interruption errors are dropped
        // silently. NullPointerException, IllegalArgumentException and IllegalStateException are
        // sent to the current thread's uncaught handler. Anything else is only logged as a
        // warning.
        RxJavaPlugins.setErrorHandler { _error ->
            var error = _error

            // Unwrapping means the type checks below test the real cause. A wrapper with no cause
            // is tested as is.
            if (error is UndeliverableException) {
                // Unwrap undeliverable exceptions
                error = error.cause ?: error
            }

            if (error is IOException || error is SocketException) {
                // The connection was cut; fine, ignore
                return@setErrorHandler
            }

            // InterruptedException is thrown by unsubscribing
            if (error is InterruptedException) {
                // Blocking code threw InterruptedException and it was unsubscribed
                // We can't communicate this to the other end
                // Neither should we crash the app
                return@setErrorHandler
            }

            if (error is NullPointerException || error is IllegalArgumentException) {
                // That's likely a bug in the application
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), _error)
                return@setErrorHandler
            }

            if (error is IllegalStateException) {
                // That's a bug in RxJava or in an custom operator
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), _error)
                return@setErrorHandler
            }

            Log.w("RXPlugins.ErrorHandler", "Undeliverable exception received, not sure what to do", error)
        }

        // Every uncaught exception on any thread without its own handler now passes through
        // handleUncaughtException.
        Thread.setDefaultUncaughtExceptionHandler { thread, exception ->
            handleUncaughtException(thread, exception)
        }
    }

    private fun handleUncaughtException(thread: Thread, exception: Throwable) {
        Log.e("VtApplication", "Uncaught Exception on thread [" + thread.name + "]: ", exception)
        // If no handler existed before this application was constructed, the exception is only
        // logged.
        defaultUncaughtExceptionHandler?.uncaughtException(thread, exception)
    }

    /**
     * WorkManager reads this getter. workerFactory is filled by appComponent.inject in onCreate,
     * so the configuration must not be requested before then.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    /**
     * Create the notification channels used by the application: one for running services and one for
     * driving alerts.
     */
    private fun createNotificationChannels() {
        /* notification channels exist only on API 26 and above */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The alert channel id below has the same value as NOTIFICATION_CHANNEL_ALERT, so
            // notifications posted with that constant land in it.
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager // manager to register channels

            /* Channel for running services */
            val serviceChannel = NotificationChannel(
                    "vt_service_channel",
                    "Services",
                    NotificationManager.IMPORTANCE_HIGH)
            serviceChannel.description = "Notifications for running services."
            manager.createNotificationChannel(serviceChannel)

            /* Channel for driving alerts */
            val alertChannel = NotificationChannel(
                    "vt_alert_channel",
                    "Alerts",
                    NotificationManager.IMPORTANCE_DEFAULT)
            alertChannel.description = "Notifications for driving alerts."
            alertChannel.setShowBadge(true)
            alertChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            manager.createNotificationChannel(alertChannel)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // The Play Services security provider update is attempted only on API 19 and lower. A
        // repairable failure shows the user a notification; an unavailable service is logged and
        // written to the debug file.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                ProviderInstaller.installIfNeeded(this)
            } catch (e: GooglePlayServicesRepairableException) {
                GoogleApiAvailability.getInstance().showErrorNotification(this, e.connectionStatusCode)
            } catch (e: GooglePlayServicesNotAvailableException) {
                Log.e("VtApplication", "Google Play Services Not Available. Unable to update provider")
                CrashUtils.logToDebugFile(e)
            }
        }

        createNotificationChannels()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The vehicle interface is set up only on API 24 and higher.
            VehicleInterfaceFactory.getInstance().initialize(this)
        }

        // The network time fetch runs on the io scheduler and does not block startup. Failure is
        // only logged, so the app continues without a fetched time.
        TrueTimeRx.build()
                .initializeRx("time.google.com")
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { date -> Log.v("VtApplication", "TrueTime was initialized and we have a time: $date") },
                        { e -> Log.e("VtApplication", "TrueTime failed to initialize: ${e.localizedMessage}") }
                )

        appComponent = DaggerApplicationComponent.builder()
                .app(this)
                .build()

        // Fills injector, devicePrefs and workerFactory; androidInjector and
        // workManagerConfiguration depend on these.
        appComponent.inject(this)

        val vtAccount = appComponent.accountGeneral.vtAccounts
        val accountGeneral = appComponent.accountGeneral

        // Only perform this cleanup when the user has not logged in before
        if (!appComponent.devicePrefs.hasUserLoggedIn && !vtAccount.isEmpty()) {
            // Remove all accounts
            for (account in vtAccount) {
                // Each existing account is deleted while no login has ever been recorded on the
                // device, so stale accounts do not survive to the first sign-in.
                accountGeneral.deleteAccount(account)
            }
        }

        // Must stay after the component is built, since it reads appComponent's scope and
        // dispatcher provider.
        setupGeospatial()

        val devicePrefs = appComponent.devicePrefs

        VtLocale.init(this, devicePrefs)

        // Initialize application state
        appComponent.applicationState.initializeApplicationState()

        // Branch order decides the mode. The isHos3 check wins over every preference, and auto
        // mode applies only when night mode is off. For example, auto enabled with night mode on
        // reaches the third branch and forces night.
        when {
            devicePrefs.appTypeIntegration.isHos3() -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            (devicePrefs.isDayNightModeAutoEnabled && !devicePrefs.isNightMode) -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_AUTO_TIME
            )
            devicePrefs.isNightMode -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        // Timber gets its tree only here, so any Timber logging earlier in startup has no tree to
        // go to.
        Timber.plant(UltraTree(LegacyFileLogger(this)))

        PDFBoxResourceLoader.init(this)
    }

    private fun setupGeospatial() {
        GeoLocationsUtil.setup(
            context = this,
            applicationScope = appComponent.applicationScope,
            dispatcherProvider = appComponent.coroutineDispatcherProvider
        )
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // This runs before onCreate, so classes in secondary dex files are loadable by the time
        // startup code needs them.
        MultiDex.install(this)
    }
}
