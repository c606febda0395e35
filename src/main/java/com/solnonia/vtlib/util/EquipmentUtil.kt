package com.solnonia.vtlib.util

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Provider

/**
 * Looks up the fleet's equipment (vehicles and trailers) and names the "no vehicle" and "no
 * trailer" choices.
 */
class EquipmentUtil(
    scope: CoroutineScope,
    private val assetDbHelper: AssetDbHelper,
    dvirFormDbHelper: DvirFormDbHelper,
    eventFactory: EventFactory,
    syncHelper: SyncHelper,
    driverDailyUtilProvider: Provider<DriverDailyUtil>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) {
    /** The equipment with local id [id]; null when it is not stored. */
    fun getEquipmentById(id: Long?): IAsset? = id?.let { assetDbHelper[it] }

    /** The equipment with server id [serverId]; null when it is not stored. */
    fun getEquipmentByServerId(serverId: Long?): IAsset? = serverId?.let { assetDbHelper.getByServerId(it) }

    companion object {
        /** Stands for "no vehicle" where a vehicle is needed. */
        @JvmField
        val DUMMY_VEHICLE_NONE: IAsset = dummy("None", AssetType.Vehicle)

        /** Stands for "no trailer" where a trailer is needed. */
        @JvmField
        val DUMMY_TRAILER_NONE: IAsset = dummy("None", AssetType.Trailer)

        private fun dummy(name: String, type: AssetType): IAsset = Asset().apply {
            this.name = name
            assetType = type
            visibilitySetIds = LongArray(0)
        }
    }
}
