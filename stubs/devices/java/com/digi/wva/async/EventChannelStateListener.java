// Stand-in for an unavailable vendor SDK (Digi WVA): only the members the app's code calls, written
// from those callers. It reaches no device: calls that would ask one answer their callback with an error.
package com.digi.wva.async;

import android.os.Handler;
import android.os.Looper;

import com.digi.wva.WVA;

/** Told when the device's event channel can't be opened; reconnectAfter tries again later. */
public class EventChannelStateListener {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void onFailedConnection(WVA device, int port) {
    }

    public void reconnectAfter(final WVA device, long delayMillis, final int port) {
        handler.postDelayed(() -> device.connectEventChannel(port, this), delayMillis);
    }
}
