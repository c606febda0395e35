package com.solnonia.hos_integration.receivers

import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.AssetType
import com.solnonia.hos.model.impl.AssetType as VtAssetType

/**
 * The integration interface's name for an asset kind. A user is no equipment; it has no
 * integration kind, so asking for one is an error.
 */
fun assetTypeToIntegration(assetType: VtAssetType): AssetType = when (assetType) {
    VtAssetType.Vehicle -> AssetType.Vehicle
    VtAssetType.Trailer -> AssetType.Trailer
    VtAssetType.UnlistedTrailer -> AssetType.UnlistedTrailer
    // Callers must keep users out of this mapping; a user always ends in IllegalArgumentException.
    VtAssetType.User -> throw IllegalArgumentException("A user is not equipment")
}
