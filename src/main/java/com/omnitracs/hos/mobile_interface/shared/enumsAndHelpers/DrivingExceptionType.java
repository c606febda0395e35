package com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers;

/**
 * Driving exceptions reported to the integrated application, by name.
 */
public enum DrivingExceptionType {
    SHORT_HAUL,
    MINNESOTA_CONSTRUCTION,
    /**
     * Sent by name(), so renaming a constant changes what is reported.
     */
    YARD_MOVES_TERMINAL
}
