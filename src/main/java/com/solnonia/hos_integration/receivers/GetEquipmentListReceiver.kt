package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.AssetType
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.EquipmentListOptionModel
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.hos.model.impl.AssetType as VtAssetType

/**
 * Returns a list of equipment for the driver as JSON. This also includes unlisted trailer
 * equipment options.
 */
class GetEquipmentListReceiver(
    context: Context,
    intent: Intent,
    userSession: IUserSession,
    private val assetDbHelper: AssetDbHelper,
    private val gson: Gson
) : AbstractReceiver(context, intent, userSession) {

    private var failureSent = false

    /**
     * Replies with the list as JSON under HOS_EXTRA_EQUIPMENTS_JSON, on the request action plus
     * "_RESULT", echoing REQUEST_CODE or -1 when absent.
     */
    override fun go() {
        val resultIntentFilter = if (requestIntent.action == "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST") {
            getAllEquipmentList()
        } else {
            getCurrentAttachedEquipment()
        }

        if (failureSent) return

        // Create intent with returned data to send
        val intent = Intent(requestIntent.action + "_RESULT")
        intent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
        intent.putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE", -1))
        // The list may be empty when no equipment matches the filter.
        intent.putExtra("HOS_EXTRA_EQUIPMENTS_JSON", gson.toJson(resultIntentFilter))

        sendSuccess(intent)
    }

    /**
     * Return a list of currently attached equipment
     */
    private fun getCurrentAttachedEquipment(): List<EquipmentListOptionModel> {
        val daily = userSession.driverDailyCache.getDaily(DateTime.now())
        val resultIntentFilter = mutableListOf<EquipmentListOptionModel>()

        // Get request extras. May have a filter for specific equipment type
        // Ex. If "Vehicle" then filter out all other equipment types except Vehicle type equipment
        val driverRosterRequestType = requestIntent.extras?.getString("HOS_EQUIPMENT_TYPE", "All") ?: "All"

        // Fall back to a dummy asset in case no vehicle is set
        val vehicle = daily.vehicle ?: EquipmentUtil.DUMMY_TRAILER_NONE

        // Create list of assets
        val assignedTrailers = daily.trailersAttached.map {
            EquipmentListOptionModel(
                it.id, it.name, assetTypeToIntegration(it.assetType), true
            )
        }

        // Unlisted trailers have no asset id, so -1 marks them.
        val unListedTrailers = daily.unlistedTrailersAttached
            .map { EquipmentListOptionModel(-1, it.name, AssetType.UnlistedTrailer, true) }
            .toMutableList()

        // Get the appropriate equipment based on filter
        if (driverRosterRequestType == VtAssetType.Vehicle.name) {
            resultIntentFilter.add(
                EquipmentListOptionModel(
                    vehicle.id, vehicle.name, assetTypeToIntegration(vehicle.assetType), true
                )
            )
        } else if (driverRosterRequestType == VtAssetType.Trailer.name) {
            resultIntentFilter.addAll(assignedTrailers)
        } else if (driverRosterRequestType == VtAssetType.UnlistedTrailer.name) {
            resultIntentFilter.addAll(unListedTrailers)
        } else {// Add all types
            resultIntentFilter.add(
                EquipmentListOptionModel(
                    vehicle.id, vehicle.name, assetTypeToIntegration(vehicle.assetType), true
                )
            )
            resultIntentFilter.addAll(assignedTrailers)
            resultIntentFilter.addAll(unListedTrailers)
        }

        return resultIntentFilter
    }

    /**
     * Get the list of equipment for the current vehicle and attached trailers, optionally
     * filtered by equipment type.
     */
    private fun getAllEquipmentList(): List<EquipmentListOptionModel> {
        // Get request extras. May have a filter for specific equipment type
        // Ex. If "Vehicle" then filter out all other equipment types except Vehicle type equipment
        val driverRosterRequestType =
            requestIntent.extras?.getString("HOS_EQUIPMENT_TYPE", VtAssetType.Vehicle.name) ?: VtAssetType.Vehicle.name

        // Ids of the current vehicle and attached trailers
        val trailers = mutableSetOf(userPrefs.vehicleAssetId).apply { addAll(userPrefs.attachedTrailerIds) }.toList()

        var assets = assetDbHelper.getEquipmentByAssetIds(trailers)

        if (driverRosterRequestType != "All") {
            try {
                // valueOf throws IllegalArgumentException for any name not in the enum, e.g.
                // "vehicle" in lowercase.
                val assetTypeToFilter = VtAssetType.valueOf(driverRosterRequestType)
                // Identity comparison is sufficient because enum constants are singletons.
                assets = assets.filter { asset -> asset.assetType === assetTypeToFilter }
            } catch (e: Exception) {
                sendFailure(ResultCode.HOS_ERROR_EL_UNKNOWN_EQUIPMENT_TYPE, "Unknown specified equipment type")
                failureSent = true
                return listOf()
            }
        }

        // Create list of assets
        val resultAssets = assets.map {
            EquipmentListOptionModel(
                it.id,
                it.name,
                assetTypeToIntegration(it.assetType),
                userPrefs.vehicleAssetId == it.id || userPrefs.attachedTrailerIds.contains(it.id)
            )
        }.toMutableList()

        // Add currently attached unlisted trailers when the requested type is "All" or "UnlistedTrailer"
        if (driverRosterRequestType == "All" || driverRosterRequestType == VtAssetType.UnlistedTrailer.name) {
            // Unlisted trailers are not in the asset database, so they come from today's daily
            // instead and are always reported as attached.
            val unlistedAssignedTrailers = userSession.driverDailyCache.getDaily(DateTime.now()).unlistedTrailersAttached
            val unlistedTrailers = unlistedAssignedTrailers.map {
                val unlistedTrailerId: Long = -1

                EquipmentListOptionModel(unlistedTrailerId, it.name, AssetType.UnlistedTrailer, true)
            }.toMutableList()

            resultAssets.addAll(unlistedTrailers)
        }

        return resultAssets
    }
}
