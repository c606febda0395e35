// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

import android.hardware.usb.UsbDevice;

import no.nordicsemi.android.ble.callback.SuccessCallback;

/** Completion of a write over BLE or over the USB serial link. */
public interface WriteSuccessCallback extends SuccessCallback {
    void onUsbRequestCompleted(UsbDevice device);
}
