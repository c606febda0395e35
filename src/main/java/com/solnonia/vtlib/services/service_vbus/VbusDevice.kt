package com.solnonia.vtlib.services.service_vbus

/**
 * The vehicle bus (ELD) device model an asset is connected through; NONE when the asset has none.
 * Stored by name.
 */
enum class VbusDevice {
    /**
     * Stored by name, so renaming or removing an entry turns stored values into NONE.
     */
    NONE,
    AMGC,
    IVGB,
    XRSRELAY,
    XRSRELAY_DIRECT,
    ATRACKAX9_J1939,
    ATRACKAX9_OBD2,
    GENX6,
    TRACKIT,
    GEOTAB,
    DIGI_WVA,
    CALAMP,
    LYTX,
    IOSIX,
    SIMULATOR;

    /** The name the device managers show and log. */
    val label: String get() = name

    /**
     * Null, blank or unknown names give NONE instead of throwing. Surrounding spaces are ignored.
     */
    companion object {
        /** The device stored under this name (case ignored), or NONE for an unknown name. */
        fun parseFromString(value: String?): VbusDevice =
            entries.firstOrNull { it.name.equals(value?.trim(), ignoreCase = true) } ?: NONE
    }
}
