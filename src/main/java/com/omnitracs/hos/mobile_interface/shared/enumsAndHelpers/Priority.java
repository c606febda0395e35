package com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers;

/**
 * Priority of a message shown to the driver.
 */
public enum Priority {
    /**
     * HIGH is the only constant, so every Priority value is HIGH.
     */
    HIGH
}
