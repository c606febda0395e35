package com.solnonia.vtlib.vbus.datareaders

/**
 * Reads one device's data into VbusData from startReader until dispose.
 */
interface IVbusDataReader {

    /**
     * Readings arrive asynchronously after this returns, until dispose.
     */
    fun startReader()

    fun dispose()
}
