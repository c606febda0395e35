// Stand-in for an unavailable vendor SDK (IOSiX ELD BLE library): only the members the app's code
// calls, written from those callers.
package com.iosix.eldblelib;

public enum EldBroadcastTypes {
    ELD_DATA_RECORD
}
