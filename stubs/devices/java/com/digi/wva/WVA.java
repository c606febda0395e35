// Stand-in for an unavailable vendor SDK (Digi WVA): only the members the app's code calls, written
// from those callers. It reaches no device: calls that would ask one answer their callback with an error.
package com.digi.wva;

import com.digi.wva.async.EventChannelStateListener;
import com.digi.wva.async.FaultCodeCommon;
import com.digi.wva.async.FaultCodeListener;
import com.digi.wva.async.VehicleDataListener;
import com.digi.wva.async.WvaCallback;

import org.joda.time.DateTime;
import org.json.JSONException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** A Digi Wireless Vehicle Bus Adapter at a host address. */
public class WVA {
    private final String host;
    private final Map<String, VehicleDataListener> vehicleDataListeners = new HashMap<>();
    private FaultCodeListener faultCodeListener;
    private EventChannelStateListener eventChannelListener;

    public WVA(String host) {
        this.host = host;
    }

    private <T> void unreachable(WvaCallback<T> callback) {
        if (callback != null) callback.onResponse(new IOException("No WVA device reachable at " + host), null);
    }

    public void connectEventChannel(int port, EventChannelStateListener listener) {
        eventChannelListener = listener;
        listener.onFailedConnection(this, -1);
    }

    public void disconnectEventChannel() {
        eventChannelListener = null;
    }

    public void setTime(DateTime time, WvaCallback<DateTime> callback) {
        unreachable(callback);
    }

    public void subscribeToVehicleData(String endpoint, int interval, WvaCallback<Void> callback) {
        unreachable(callback);
    }

    public void setVehicleDataListener(String endpoint, VehicleDataListener listener) {
        vehicleDataListeners.put(endpoint, listener);
    }

    public void removeAllVehicleDataListeners() {
        vehicleDataListeners.clear();
    }

    public void fetchEcus(WvaCallback<Set<String>> callback) {
        unreachable(callback);
    }

    public void fetchEcuElementValue(String ecu, String element, WvaCallback<String> callback) {
        unreachable(callback);
    }

    public void fetchFaultCodeEcuNames(FaultCodeCommon.Bus bus, WvaCallback<Set<String>> callback) {
        unreachable(callback);
    }

    public void createFaultCodeAlarm(FaultCodeCommon.Bus bus, FaultCodeCommon.FaultCodeType type, String ecu,
                                     int interval, WvaCallback<Void> callback) throws JSONException {
        unreachable(callback);
    }

    public void setFaultCodeListener(FaultCodeListener listener) {
        faultCodeListener = listener;
    }

    public void removeAllFaultCodeListeners() {
        faultCodeListener = null;
    }
}
