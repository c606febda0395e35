// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

import com.pt.TLog;
import com.pt.ws.TrackerInfo;

/** Pushes the last telemetry and tracker info to the maker's web service, which this stand-in has not. */
public class PushTelemetry implements Runnable {
    private final String address;

    public PushTelemetry(String address, String geoloc, String dateTime, String odometer, TrackerInfo info) {
        this.address = address;
    }

    @Override
    public void run() {
        TLog.w(TrackerManager.TAG, "PushTelemetry: no web service, telemetry of " + address + " not pushed");
    }
}
