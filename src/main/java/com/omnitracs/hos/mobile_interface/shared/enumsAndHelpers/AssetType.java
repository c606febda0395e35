package com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers;

/**
 * Equipment kinds as the integration interface names them.
 */
public enum AssetType {
    Vehicle,
    Trailer,
    /**
     * Mixed-case names as written; renaming one changes its name() value.
     */
    UnlistedTrailer
}
