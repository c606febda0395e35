package com.solnonia.language

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

/** Puts a locale into the default locale and into the resources of a context and its application. */
internal class UpdateLocaleDelegate {

    fun applyLocale(context: Context, locale: Locale) {
        // The default locale is what formatting that names no locale uses.
        Locale.setDefault(locale)
        updateResources(context, locale)
        val appContext = context.applicationContext
        // The application's resources are updated as well, so strings read through them follow the
        // locale; this is skipped when there is no application context or it is this same context.
        if (appContext != null && appContext !== context) updateResources(appContext, locale)
    }

    @Suppress("DEPRECATION")
    private fun updateResources(context: Context, locale: Locale) {
        val resources = context.resources
        // A context already showing this locale is left untouched.
        if (resources.configuration.getLocaleCompat() == locale) return
        val config = Configuration(resources.configuration)
        // From Android N the configuration holds a locale list; this makes it a list of this one
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(LocaleList(locale))
        } else {
            config.setLocale(locale)
        }
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}

/** The configuration's first locale. */
@Suppress("DEPRECATION")
internal fun Configuration.getLocaleCompat(): Locale =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) locales.get(0) else locale

/** Sets the activity's title again from its manifest label, so it is read in the current locale. */
internal fun Activity.resetTitle() {
    try {
        val labelRes = packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA).labelRes
        // A label resource of 0 means none is declared; the title then stays as it is.
        if (labelRes != 0) setTitle(labelRes)
    } catch (e: PackageManager.NameNotFoundException) {
        // An activity missing from the manifest keeps the title it has.
    }
}
