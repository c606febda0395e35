package com.solnonia.hos.model.impl

/**
 * Which device supplies positions: the vehicle bus device, the mobile device, or whichever has a
 * fix. Stored by name.
 */
enum class GpsSource {
    /**
     * Sources are stored by name, so renaming an entry stops stored values from matching.
     */
    EITHER_DEVICE,
    VBUS_DEVICE,
    MOBILE_DEVICE
}
