package com.solnonia.vtlib.di.factories

import android.content.Context
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VtActivityInitializer
import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * Creates the app's [ActivityInitializer] for one user session, so the warnings and dialogs that
 * background work raises reach that driver.
 */
class ActivityInitializerFactory(
    private val context: Context,
    private val devicePrefs: VtDevicePreferences,
    integrationPointsPublisher: IntegrationPointsPublisher
) {
    /**
     * Passes the application context, not the injected one, so an initializer kept for a session
     * never holds an Activity alive. Each call makes a new initializer.
     */
    fun create(userSession: IUserSession): ActivityInitializer =
        VtActivityInitializer(context.applicationContext, userSession, devicePrefs)
}
