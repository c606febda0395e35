// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.ws;

import java.util.List;

/** Firmware look-up at the maker's web service, which this stand-in cannot reach: it returns null and says so in err. */
public final class FirmwareMgt {
    private FirmwareMgt() {}

    public static List<Firmware> get(String address, TrackerInfo info, PtError err) {
        err.message = "FirmwareMgt: firmware web service not available";
        return null;
    }
}
