/*
 * Holds shared constants as static finals: unit conversion factors, three position compliance
 * codes and a 99-hour engine-hours limit. Instance getters on the single INSTANCE return the same
 * static values.
 */
package com.solnonia.hos.util;

import com.solnonia.hosrules.time.Duration;

public final class HosGlobals {
    public static final HosGlobals INSTANCE = new HosGlobals();

    /**
     * Liters per gallon: multiply a gallon amount by it, so 2 gallons gives 7.57082356 liters.
     */
    public final static double GALLON_TO_LITER = 3.78541178;
    /**
     * Multiply kilometers by this, so 10 km gives 6.21371192 miles; it is rounded and is not the
     * exact reciprocal of MILES_TO_KM.
     */
    public final static double KM_TO_MILES = 0.621371192;
    /**
     * Multiply miles by this, so 10 miles gives 16.09344 km.
     */
    public final static double MILES_TO_KM = 1.609344;
    /**
     * The three compliance codes are distinct whole numbers stored as doubles, so an equality
     * check tells them apart.
     */
    public final static double POSITION_COMPLIANCE_X_NO_GPS_FIX = 1000;
    public final static double POSITION_COMPLIANCE_M_MANUAL_ENTRY = 1001;
    public final static double POSITION_COMPLIANCE_E_MALFUNCTION = 1002;
    /**
     * Built once at class initialization through the Duration companion factory, giving a span of
     * 99 hours.
     */
    public final static Duration ENGINE_HOURS_LIMIT = Duration.Companion.standardHours(99);

    /**
     * Private, so INSTANCE stays the only object.
     */
    private HosGlobals() {
    }

    public final double getKM_TO_MILES() {
        return KM_TO_MILES;
    }

    public final double getMILES_TO_KM() {
        return MILES_TO_KM;
    }

    public final double getGALLON_TO_LITER() {
        return GALLON_TO_LITER;
    }

    public final double getPOSITION_COMPLIANCE_X_NO_GPS_FIX() {
        return POSITION_COMPLIANCE_X_NO_GPS_FIX;
    }

    public final double getPOSITION_COMPLIANCE_M_MANUAL_ENTRY() {
        return POSITION_COMPLIANCE_M_MANUAL_ENTRY;
    }

    public final double getPOSITION_COMPLIANCE_E_MALFUNCTION() {
        return POSITION_COMPLIANCE_E_MALFUNCTION;
    }

    public final Duration getENGINE_HOURS_LIMIT() {
        return ENGINE_HOURS_LIMIT;
    }
}
