// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

/** The telemetry fields of an event frame: ev (event code), geo, dt (date-time) and odo. */
public class TelemetryEvent {
    public final int mEvent;
    public final String mGeoloc;
    public final String mDateTime;
    public final String mOdometer;

    public TelemetryEvent(ControlFrame frame) {
        String ev = frame.mValues.get("ev");
        mEvent = ev == null ? -1 : Integer.parseInt(ev);
        mGeoloc = frame.mValues.get("geo");
        mDateTime = frame.mValues.get("dt");
        mOdometer = frame.mValues.get("odo");
    }
}
