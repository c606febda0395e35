// Stand-in for an unavailable vendor SDK (IOSiX ELD BLE library): only the members the app's code
// calls, written from those callers. It reaches no device: a connect attempt reports the link down.
package com.iosix.eldblelib;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.EnumSet;

/** The library's entry point: connects to one ELD by its Bluetooth address. */
public class EldManager {
    private EldBleDataCallback dataCallback;

    private EldManager() {
    }

    public static EldManager GetEldManager(Context context) {
        return new EldManager();
    }

    /** Starts connecting; records of the subscribed types go to dataCallback once connected. */
    public void ConnectToEld(EldBleDataCallback dataCallback, EnumSet<EldBroadcastTypes> subscribedRecords,
                             EldBleConnectionStateChangeCallback connectionStateCallback, String macAddress) {
        this.dataCallback = dataCallback;
        connectionStateCallback.onConnectionStateChange(BluetoothProfile.STATE_DISCONNECTED);
    }

    public void DisconnectFromEld() {
        dataCallback = null;
    }
}
