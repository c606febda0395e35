package com.solnonia.vtlib.vbus.utils;

import java.util.UUID;

/**
 * The Xirgo device's GATT characteristics that XirgoBtCharacteristic parses. The device's own UUIDs
 * are not in this code base; each parameter's UUID is derived from its name.
 */
public enum XirgoParameter
{
    VEHICLE_SPEED,
    TRUE_ODOMETER,
    DERIVED_ODOMETER,
    ENGINE_STATUS,
    GPS_INFO,
    RPM,
    VIN,
    ENGINE_HOURS,
    ENGINE_HOURS_SECONDS,
    VEHICLE_MOVING_INDICATOR;

    /**
     * getBytes uses the platform charset, but the names are ASCII, so the UUID is the same on
     * every platform.
     */
    private final UUID uuid = UUID.nameUUIDFromBytes(("Xirgo " + name()).getBytes());

    public UUID getUuid()
    {
        return uuid;
    }

    /**
     * @return the parameter whose UUID matches, ignoring case, or null
     */
    public static XirgoParameter getXirgoParamByUUID(String uuid)
    {
        for (XirgoParameter parameter : values())
        {
            // equalsIgnoreCase is false for null, so a null uuid matches nothing and the method
            // returns null.
            if (parameter.uuid.toString().equalsIgnoreCase(uuid))
            {
                return parameter;
            }
        }
        return null;
    }
}
