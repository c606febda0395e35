package com.solnonia.language

import com.solnonia.vtlib.model.impl.VtLanguage

/** Where the app's chosen language is kept between runs. */
interface LanguageStore {
    fun getLanguage(): VtLanguage
    /**
     * Kept so that getLanguage returns it on later runs.
     */
    fun persistLanguage(language: VtLanguage)
}
