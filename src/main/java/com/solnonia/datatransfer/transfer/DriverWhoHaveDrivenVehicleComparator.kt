package com.solnonia.datatransfer.transfer

/**
 * Orders the users of an output file chronologically, by the time each first appears with the
 * vehicle; users with the same time keep the order of their user ids.
 */
class DriverWhoHaveDrivenVehicleComparator : Comparator<DriverWhoHaveDrivenVehicle> {
    /**
     * Keys are compared in order; the userId is read only when the eventTimes are equal.
     */
    override fun compare(o1: DriverWhoHaveDrivenVehicle, o2: DriverWhoHaveDrivenVehicle): Int =
        compareValuesBy(o1, o2, { it.eventTime }, { it.userId })
}
