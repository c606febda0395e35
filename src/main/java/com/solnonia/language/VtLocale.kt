/*
 * Keeps the app locale in line with a stored language choice, held as a single instance created
 * once through init. Initialization registers activity-lifecycle and component callbacks that
 * reapply the stored locale, then persists and applies the current stored language. setLanguage
 * writes the new language to the store before applying it, so later reapplications read the new
 * value. getInstance throws until init has run, and a second init call also throws.
 */
package com.solnonia.language

import android.app.Activity
import android.app.Application
import android.content.Context
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences

class VtLocale private constructor(private val store: LanguageStore, private val delegate: UpdateLocaleDelegate) {

    fun setLanguage(context: Context, language: VtLanguage) = persistAndApply(context, language)

    fun reloadLocale(context: Context) {
        val locale = context.resources.configuration.getLocaleCompat()
        // Reapplies only when the configuration's locale differs from the stored language's
        // locale, so a matching context is left unchanged.
        if (locale != store.getLanguage().locale) {
            applyLocale(context)
        }
    }

    fun getLanguage(): VtLanguage = store.getLanguage()

    internal fun initialize(application: Application) = with(application) {
        registerActivityLifecycleCallbacks(LocaleActivityLifecycleCallbacks(::applyForActivity))
        registerComponentCallbacks(LocaleApplicationCallbacks { processConfigurationChange(application) })
        persistAndApply(this, store.getLanguage())
    }

    /**
     * Persisting first matters because applyLocale and reloadLocale both read the language back
     * from the store.
     */
    private fun persistAndApply(context: Context, language: VtLanguage) {
        store.persistLanguage(language)
        delegate.applyLocale(context, language.locale)
    }

    private fun applyLocale(context: Context) = delegate.applyLocale(context, store.getLanguage().locale)

    private fun processConfigurationChange(context: Context) = applyLocale(context)

    private fun applyForActivity(activity: Activity) {
        applyLocale(activity)
        // Reloads the activity title so that it shows in the newly applied locale.
        activity.resetTitle()
    }

    companion object {

        private lateinit var instance: VtLocale

        fun getInstance(): VtLocale {
            check(::instance.isInitialized) { "LocaleLoader should be initialized first" }
            return instance
        }

        fun init(application: Application, devicePrefs: VtDevicePreferences) =
            init(application, PreferenceLanguageStore(devicePrefs))

        fun init(application: Application, store: LanguageStore): VtLocale {
            check(!::instance.isInitialized) { "Already initialized" }
            // The instance is assigned only after initialize returns, so if initialize throws,
            // getInstance keeps failing.
            return VtLocale(store, UpdateLocaleDelegate())
                .apply { initialize(application) }
                .also { instance = it }
        }
    }
}
