package com.solnonia.vtlib.vbus.utils

import java.util.UUID

/**
 * The Cypress device's GATT characteristics that CypressBtCharacteristic parses. The device's own
 * UUIDs are not in this code base; each parameter's UUID is derived from its name.
 */
enum class CypressParameter {
    VEHICLE_SPEED,
    ODOMETER_OBD,
    GPS_LAT,
    GPS_LON,
    GPS_DATA_TS,
    RPM,
    VIN,
    ENGINE_HOURS;

    /**
     * A name-based (MD5, version 3) UUID: the same on every run and different for each name.
     */
    val uuid: UUID = UUID.nameUUIDFromBytes("Cypress $name".toByteArray())

    companion object {
        /** The parameter whose UUID matches, ignoring case, or null. */
        fun getCypressParamByUUID(uuid: String): CypressParameter? =
            values().firstOrNull { it.uuid.toString().equals(uuid, ignoreCase = true) }
    }
}
