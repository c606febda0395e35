package com.solnonia.vtlib.model.impl

import android.content.Context
import java.util.Locale

/** Languages the app's texts and reports come in. */
enum class VtLanguage(val locale: Locale) {
    ENGLISH(Locale.ENGLISH),
    CANADA_FRENCH(Locale.CANADA_FRENCH);

    companion object {
        /** The app language for a device locale, matched by language; English for any other. */
        fun fromLocale(context: Context, locale: Locale): VtLanguage =
            entries.firstOrNull { it.locale.language == locale.language } ?: ENGLISH
    }
}
