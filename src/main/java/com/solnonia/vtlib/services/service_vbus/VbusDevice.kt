package com.solnonia.vtlib.services.service_vbus

/**
 * The vehicle bus (ELD) device model an asset is connected through; NONE when the asset has none.
 * Stored by name.
 */
enum class VbusDevice(val label: String) {
    NONE("None"),
    AMGC("AMGC"),
    IVGB("IVG-B"),
    XRSRELAY("XRS Relay"),
    XRSRELAY_DIRECT("XRS Relay Direct"),
    ATRACKAX9_J1939("ATrack AX9 (J1939)"),
    ATRACKAX9_OBD2("ATrack AX9 (OBD-II)"),
    GENX6("GENx6"),
    TRACKIT("Trackit"),
    GEOTAB("Geotab"),
    DIGI_WVA("Digi WVA"),
    CALAMP("CalAmp"),
    LYTX("Lytx"),
    IOSIX("IOSiX"),
    SIMULATOR("Simulator");

    companion object {
        /** The device stored under this name (case ignored), or NONE for an unknown name. */
        fun parseFromString(value: String?): VbusDevice =
            entries.firstOrNull { it.name.equals(value?.trim(), ignoreCase = true) } ?: NONE
    }
}
