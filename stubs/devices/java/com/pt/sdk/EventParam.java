// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

public final class EventParam {
    private EventParam() {}

    /** Event code the tracker sends when its BLE link comes up. */
    public static final int EV_BLE_ON = 4;
}
