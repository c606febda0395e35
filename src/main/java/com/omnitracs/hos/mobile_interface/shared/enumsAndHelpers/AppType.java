package com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers;

/**
 * The host application this app is integrated with; NONE when it runs on its own.
 */
public enum AppType {
    NONE,
    HOS3;

    /**
     * Only HOS3 gives true; NONE gives false.
     */
    public boolean isHos3() {
        return this == HOS3;
    }
}
