// Stand-in for an unavailable vendor SDK (Digi WVA): only the members the app's code calls, written
// from those callers. It reaches no device: calls that would ask one answer their callback with an error.
package com.digi.wva.async;

public abstract class VehicleDataListener {
    public abstract void onEvent(VehicleDataEvent event);

    public boolean runsOnUiThread() {
        return true;
    }
}
