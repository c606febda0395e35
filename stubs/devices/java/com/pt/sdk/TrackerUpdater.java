// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.pt.TLog;

/**
 * Firmware update state: 100 idle, 104 waiting for the tracker's file update status. Message 5 on
 * mHandler ends an update that the tracker reported as good.
 */
public class TrackerUpdater {
    static final int IDLE = 100;
    static final int WAIT_STATUS = 104;

    private final TrackerManager manager;
    public int mState = IDLE;
    public boolean mIsAborted = false;
    public boolean mIsCanceled = false;
    public byte[] mFileContent;
    public final Handler mHandler;

    public TrackerUpdater(TrackerManager manager) {
        this.manager = manager;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        mHandler = new Handler(looper, msg -> {
            if (msg.what == 5) {
                TLog.i(TrackerManager.TAG, "TU: update done");
                mState = IDLE;
            }
            return true;
        });
    }

    /** An update from the web service: this stand-in has none, so it fails at once. */
    public void init() {
        failed(1, "no firmware web service");
    }

    public void init(String filename, Long crc, byte[] content) {
        mIsAborted = false;
        mIsCanceled = false;
        mFileContent = content;
        mState = WAIT_STATUS;
        TLog.i(TrackerManager.TAG, "TU: sending " + filename + " crc=" + crc);
    }

    public void failed(int code, String reason) {
        TLog.e(TrackerManager.TAG, "TU: failed (" + code + "): " + reason);
        mState = IDLE;
        mFileContent = null;
    }

    public void cancel() {
        mIsCanceled = true;
        mState = IDLE;
        mFileContent = null;
    }

    public void emitProgressNotifications(BluetoothDevice device, int progress) {
        TLog.v(TrackerManager.TAG, "TU: progress " + progress + "%");
    }
}
