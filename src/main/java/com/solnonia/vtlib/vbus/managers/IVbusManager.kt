package com.solnonia.vtlib.vbus.managers

import com.solnonia.vtlib.model.impl.VbusData
import io.reactivex.rxjava3.core.Observable

/**
 * A vbus device manager as the processing sees it: the live and cached readings, and the
 * manager's start and stop.
 */
interface IVbusManager {

    /** How many readings in a row the speed must stay over or under its threshold. */
    val speedDebounceCount: Int

    /** Readings the device stored while it was not connected. */
    val cachedDataObservable: Observable<VbusData>

    /** Live readings. */
    val observable: Observable<VbusData>

    val managerName: String

    fun startVbusManager()

    fun setVbusDeviceConnectListener(vbusDeviceConnectListener: AbstractVbusDeviceManager.VbusDeviceConnectListener)

    fun dispose()
}
