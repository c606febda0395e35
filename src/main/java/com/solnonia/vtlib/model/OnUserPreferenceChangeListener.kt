package com.solnonia.vtlib.model

/** Told the key of each user preference that changes. */
interface OnUserPreferenceChangeListener {
    /**
     * Only the key is passed; read the new value from the preferences.
     */
    fun onUserPreferenceChanged(key: String)
}
