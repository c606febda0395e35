// Stand-in for an unavailable vendor SDK (IOSiX ELD BLE library): only the members the app's code
// calls, written from those callers.
package com.iosix.eldblelib;

/** Receives the ELD's broadcasts on the library's thread. */
public abstract class EldBleDataCallback {
    public abstract void OnDataRecord(EldBroadcast sender, EldBroadcastTypes type);
}
