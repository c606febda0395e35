// Stand-in for an unavailable vendor SDK (IOSiX ELD BLE library): only the members the app's code
// calls, written from those callers.
package com.iosix.eldblelib;

/** Told when the BLE link to the ELD goes up or down (android.bluetooth.BluetoothProfile states). */
public abstract class EldBleConnectionStateChangeCallback {
    public abstract void onConnectionStateChange(int newState);
}
