// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import no.nordicsemi.android.ble.BleManager;

/** Nordic's BleManager with a second transport: a USB serial link (isModeUsb) whose frames come to onSerialData. */
public abstract class BleuManager extends BleManager {
    protected boolean isModeUsb = false;
    protected SerialSocket mSerialSocket;
    private UsbDevice mUsbDevice;

    public BleuManager(Context context) {
        super(context);
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    public abstract void onSerialData(byte[] data);

    /** The serial link failed: the manager leaves USB mode. */
    public void onSerialIoError(Exception e) {
        isModeUsb = false;
        mSerialSocket = null;
        mUsbDevice = null;
    }

    /** The GATT callback of this manager; subclasses reset their state in onDeviceDisconnected. */
    protected abstract static class BleManagerGattCallback extends BleManager.BleManagerGattCallback {
        @Override
        protected void onServicesInvalidated() {
        }
    }
}
