package com.solnonia.language

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Hands every newly created activity to [onActivityCreated], before its views are built. */
internal class LocaleActivityLifecycleCallbacks(
    private val onActivityCreated: (Activity) -> Unit
) : Application.ActivityLifecycleCallbacks {

    /**
     * Runs for every created activity, including recreated ones, whatever savedInstanceState
     * holds; the other lifecycle events are ignored.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = onActivityCreated(activity)
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
