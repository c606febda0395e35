/*
 * Builds a context whose resources use a chosen locale and returns it wrapped in a ContextWrapper;
 * when no locale is passed, it takes the roadside language in roadside inspection mode and the app
 * language otherwise.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.LocaleList

import androidx.appcompat.app.AppCompatActivity

import com.solnonia.vtlib.preferences.VtDevicePreferences

import java.util.Locale

object LocaleHelper {

    /**
     *
     * @param locale If null, the VT language from devicePrefs is used
     */
    fun setLocale(context: Context?, activity: AppCompatActivity? = null, devicePrefs: VtDevicePreferences, locale: Locale? = null): Context? {

        // A null context is returned as null and nothing else changes.
        var ctx = context ?: return context

        val config = ctx.resources.configuration

        val safeLocale = locale ?: if (devicePrefs.isRoadsideInspectionMode)
            devicePrefs.roadsideScreenVtLanguage.locale
        else
            devicePrefs.appVtLanguage.locale

        // API 21 to 25 take this branch, so the LocaleList branch below runs only from API 26, API
        // 19 and 20 reach the KITKAT branch, and older versions get the context back with no
        // locale change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            config.setLocale(safeLocale)
            activity?.applyOverrideConfiguration(config)
            ctx = ctx.createConfigurationContext(config)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(safeLocale)

            val localeList = LocaleList(safeLocale)
            // This sets the process-wide default locale list, not only this context's.
            LocaleList.setDefault(localeList)
            config.setLocales(localeList)
            ctx.resources.configuration.setLocales(localeList)
            ctx = ctx.createConfigurationContext(config)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            config.setLocale(safeLocale)
            activity?.applyOverrideConfiguration(config)
            ctx.resources.configuration.setLocale(safeLocale)
            ctx = ctx.createConfigurationContext(config)
        }

        return ContextWrapper(ctx)
    }

}
