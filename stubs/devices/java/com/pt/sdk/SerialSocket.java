// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.io.OutputStream;

/** The USB serial link to a tracker: frames are written as their text bytes. */
public class SerialSocket {
    private final UsbDevice device;
    private final OutputStream out;

    public SerialSocket(UsbDevice device, OutputStream out) {
        this.device = device;
        this.out = out;
    }

    public void write(ControlFrame frame, WriteSuccessCallback onSuccess, WriteFailCallback onFail) throws IOException {
        out.write(frame.toBytes());
        out.flush();
        if (onSuccess != null) onSuccess.onUsbRequestCompleted(device);
    }
}
