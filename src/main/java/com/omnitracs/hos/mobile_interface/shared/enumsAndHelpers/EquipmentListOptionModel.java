package com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers;

/**
 * One piece of equipment in the list sent to the integrated application as JSON; unlisted
 * trailers have no asset id and carry -1.
 */
public class EquipmentListOptionModel {
    private final long id;
    private final String name;
    private final AssetType assetType;
    private final boolean attached;

    /**
     * Pass -1 as id for UnlistedTrailer, which has no asset id; the fields are set only here.
     */
    public EquipmentListOptionModel(long id, String name, AssetType assetType, boolean attached) {
        this.id = id;
        this.name = name;
        this.assetType = assetType;
        this.attached = attached;
    }

}
