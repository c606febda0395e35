package com.solnonia.language

import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences

/** Keeps the app language in the device preferences. */
class PreferenceLanguageStore(private val devicePrefs: VtDevicePreferences) : LanguageStore {

    /**
     * Read from the preferences on each call; nothing is cached here.
     */
    override fun getLanguage(): VtLanguage = devicePrefs.appVtLanguage

    override fun persistLanguage(language: VtLanguage) {
        devicePrefs.appVtLanguage = language
    }
}
