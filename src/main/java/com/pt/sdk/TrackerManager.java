/*
 * Runs a tracker link over either BLE (a UART-style GATT service) or USB serial, turning incoming
 * '$'-prefixed control frames into typed requests (type starting with "R") or responses (type
 * starting with "S") that are passed to TrackerManagerCallbacks. Both transports end in the same
 * handlers, _onRxRequest and _onRxResponse, and outbound frames leave through sendRequest or
 * sendResponse on whichever transport is active. A firmware update starts with update(), which
 * initialises the TrackerUpdater mUHT. An FT_START response then makes pushContent stream the file
 * in 20-byte chunks over the binary characteristic, and the tracker's FT_END request reports the
 * result. After a successful transfer, the next BLE-on event requests tracker info, and that reply
 * pushes telemetry and calls onFwUpdated. mLastEv, mTrackerInfo and wasUpdatePerformed are shared
 * across these steps and are reset on disconnect.
 */
package com.pt.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.pt.TLog;
import com.pt.sdk.request.GetTrackerInfo;
import com.pt.sdk.request.inbound.FileTransferResultRequest;
import com.pt.sdk.request.inbound.SPNEventRequest;
import com.pt.sdk.request.inbound.StoredTelemetryEventRequest;
import com.pt.sdk.request.inbound.TelemetryEventRequest;
import com.pt.sdk.response.ClearDiagTroubleCodesResponse;
import com.pt.sdk.response.ClearStoredEventsResponse;
import com.pt.sdk.response.ConfigureSPNEventResponse;
import com.pt.sdk.response.GetDiagTroubleCodesResponse;
import com.pt.sdk.response.GetStoredEventsCountResponse;
import com.pt.sdk.response.GetSystemVarResponse;
import com.pt.sdk.response.GetTrackerInfoResponse;
import com.pt.sdk.response.GetVehicleInfoResponse;
import com.pt.sdk.response.RetrieveStoredEventsResponse;
import com.pt.sdk.response.SetSystemVarResponse;
import com.pt.sdk.response.outbound.CompleteFileTransfer;
import com.pt.ws.CHFirmwareMgt;
import com.pt.ws.Firmware;
import com.pt.ws.FirmwareMgt;
import com.pt.ws.PtError;
import com.pt.ws.TrackerInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.WriteRequest;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.WriteProgressCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.data.DataSplitter;

/**
 * The transport is chosen by the inherited isModeUsb flag: USB writes go to mSerialSocket, and BLE
 * writes go through the Nordic request queue.
 */
public class TrackerManager extends BleuManager {
    public static final int     FT_BLE     = 1;
    public static final int     FT_CTRL    = 0;
    public static final String  TAG        = "PT";

    /**
     * These are looked up in isRequiredServiceSupported and set back to null in
     * onDeviceDisconnected, so they are null whenever no supported service is connected.
     */
    private BluetoothGattCharacteristic mRXCharacteristic,
                                        mTXCharacteristic,
                                        mRXBinCharacteristic,
                                        mTXBinCharacteristic;

    /**
     * When false, every BLE write is split into packets; when true, writes go out as one unsplit
     * request.
     */
    private boolean                     mUseLongWrite      = false;
    /**
     * Cache filled by each SIF response; it stays null until the first one and again after a
     * disconnect.
     */
    protected TrackerInfo               mTrackerInfo       = null;
    /**
     * Set when the tracker reports FILE_OK. The next BLE-on event then requests tracker info, and
     * the SIF reply that follows clears the flag.
     */
    boolean wasUpdatePerformed = false;
    /**
     * Latest telemetry event. isUpdateAvailable needs it, and the post-update telemetry push reads
     * its location, time and odometer.
     */
    TelemetryEvent                      mLastEv            = null;
    /**
     * Dispatch calls this directly for every recognised frame, so it must be set before frames
     * arrive.
     */
    protected TrackerManagerCallbacks mCallbacks = null;

    public void setTrackerManagerCallbacks(TrackerManagerCallbacks callbacks)
    {
        mCallbacks = callbacks;
    }

    protected TrackerManagerCallbacks getTrackerManagerCallback()
    {
        return mCallbacks;
    }

    public TrackerManager(final Context context) {
        super(context);
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new TrackerGattCallback();
    }

    /**
     * Handles "R" frames from either transport by wrapping the raw request in the class that
     * matches mType. EVENT, STORED_EVENTS and SPN_DATA_EVENT go straight to the callbacks. FT_END
     * is checked against the updater's state and always acknowledged with CompleteFileTransfer(0).
     */
    void _onRxRequest(String deviceAddr, BaseRequest req)
    {
        if (req.mType.equals(BaseRequest.Type.EVENT.value())) {
            TelemetryEventRequest tem = new TelemetryEventRequest(req);

            // Stored before the callback runs, so a callback that calls isUpdateAvailable already
            // sees this event.
            mLastEv = tem.mTm;
            // A BLE-on event triggers GetTrackerInfo only after a successful transfer; the SIF
            // reply is then handled in _onRxResponse.
            if (mLastEv.mEvent == EventParam.EV_BLE_ON && wasUpdatePerformed)
            {
                sendRequest(new GetTrackerInfo(), null, null);
            }
            mCallbacks.onRequest(deviceAddr, tem);
        }
        if (req.mType.equals(BaseRequest.Type.STORED_EVENTS.value())) {
            StoredTelemetryEventRequest tem = new StoredTelemetryEventRequest(req);
            mCallbacks.onRequest(deviceAddr, tem);
        }
        // Only SPN_DATA_EVENT and FT_END form an if/else pair; the EVENT and STORED_EVENTS tests
        // above are separate statements.
        if (req.mType.equals(BaseRequest.Type.SPN_DATA_EVENT.value())) {
            SPNEventRequest tem = new SPNEventRequest(req);
            mCallbacks.onRequest(deviceAddr, tem);
        }
        else if (req.mType.equals(BaseRequest.Type.FT_END.value())) {
            FileTransferResultRequest rfe = new FileTransferResultRequest(req);
            FileTransferResultRequest.FUP_STATUS status = rfe.getUpdateStatus();

            TLog.i(TAG, "TM: RFE, status=" + req.getValue(BaseRequest.Key.fus));
            // 104: updater waiting for the file update status
            if (mUHT.mState != 104) {
                // Even an ignored result is acknowledged before returning.
                TLog.w(TAG, "TM: Ignoring unexpected RFE in state " + mUHT.mState);
                sendResponse(new CompleteFileTransfer(0), null, null);
                return;
            } else if (status == FileTransferResultRequest.FUP_STATUS.FILE_OK) {
                // On FILE_OK, message 5 is posted to the updater's handler, and the flag makes the
                // next BLE-on event refresh the tracker info.
                mUHT.mHandler.sendEmptyMessage(5);
                wasUpdatePerformed = true;
            } else {
                // Any other status fails the updater with code 6 and the status text, then marks
                // it aborted.
                mUHT.failed(6, "Tracker upgrade status: " + status);
                mUHT.mIsAborted = true;
            }
            sendResponse(new CompleteFileTransfer(0), null, null);
        }
    }

    /**
     * Handles "S" frames. SIF refreshes the cache and may finish the post-update sequence,
     * FT_START starts streaming the pending file, and every other known type is wrapped and
     * forwarded. Unknown types are dropped without a log.
     */
    void _onRxResponse(String deviceAddr, BaseResponse rsp)
    {
        if (rsp.mType.equals(BaseResponse.Type.SIF.value()))
        {
            GetTrackerInfoResponse sif = new GetTrackerInfoResponse(rsp);
            mTrackerInfo = sif.mTi;
            // The flag is cleared only here, so if no event has arrived yet, the push and
            // onFwUpdated wait for a later SIF. The push runs on its own thread rather than the
            // calling one.
            if (wasUpdatePerformed && mLastEv != null)
            {
                // Push latest telemetry event and new Tracker info
                new Thread(new PushTelemetry(getBluetoothDevice().getAddress(), mLastEv.mGeoloc, mLastEv.mDateTime, mLastEv.mOdometer, mTrackerInfo)).start();
                wasUpdatePerformed = false;

                mCallbacks.onFwUpdated(deviceAddr, mTrackerInfo);
            }
            mCallbacks.onResponse(deviceAddr, sif);
        }
        else if (rsp.mType.equals(BaseResponse.Type.FT_START.value())) {
            // FT_START streams whatever file the updater holds; a null or empty file is only
            // logged.
            byte[] content = mUHT.mFileContent;
            if (content != null && content.length > 0)
                pushContent(content);
            else
                TLog.w(TAG, "TM: Ignoring SFS, no file to send !!!");
        }
        else if (rsp.mType.equals(BaseResponse.Type.GET_DTC.value())) {
            // Each remaining type is built from the raw response and forwarded unchanged to
            // onResponse.
            GetDiagTroubleCodesResponse detc = new GetDiagTroubleCodesResponse(rsp);
            mCallbacks.onResponse(deviceAddr, detc);
        }
        else if (rsp.mType.equals(BaseResponse.Type.CLEAR_STORED_EVENTS.value())) {
            ClearStoredEventsResponse detc = new ClearStoredEventsResponse(rsp);
            mCallbacks.onResponse(deviceAddr, detc);
        }
        else if (rsp.mType.equals(BaseResponse.Type.GET_STORED_EVENTS_COUNT.value())) {
            GetStoredEventsCountResponse detc = new GetStoredEventsCountResponse(rsp);
            mCallbacks.onResponse(deviceAddr, detc);
        }
        else if (rsp.mType.equals(BaseResponse.Type.RETRIEVE_STORED_EVENTS.value())) {
            RetrieveStoredEventsResponse detc = new RetrieveStoredEventsResponse(rsp);
            mCallbacks.onResponse(deviceAddr, detc);
        }
        else if (rsp.mType.equals(BaseResponse.Type.CLEAR_DTC.value())) {
            ClearDiagTroubleCodesResponse detc = new ClearDiagTroubleCodesResponse(rsp);
            mCallbacks.onResponse(deviceAddr, detc);
        }
        else if (rsp.mType.equals(BaseResponse.Type.GET_SYS_VAR.value())) {
            GetSystemVarResponse detc = new GetSystemVarResponse(rsp);
            mCallbacks.onResponse(deviceAddr, detc);
        }
        else if (rsp.mType.equals(BaseResponse.Type.SET_SYS_VAR.value())) {
            SetSystemVarResponse detc = new SetSystemVarResponse(rsp);
            mCallbacks.onResponse(deviceAddr, detc);
        }
        else if (rsp.mType.equals(BaseResponse.Type.GET_VEH_INFO.value())) {
            GetVehicleInfoResponse detc = new GetVehicleInfoResponse(rsp);
            mCallbacks.onResponse(deviceAddr, detc);
        }
        else if (rsp.mType.equals(BaseResponse.Type.SET_SPN.value())) {
            ConfigureSPNEventResponse spn = new ConfigureSPNEventResponse(rsp);
            mCallbacks.onResponse(deviceAddr, spn);
        }
    }

    @Override
    public void onSerialData(byte[] data)
    {
        // Each USB read is parsed as one complete frame, with no buffering across reads as the BLE
        // path does. Data that does not start with '$' is logged and dropped.
        if (data[0] == '$') {
            TLog.v(TAG, "Serial Read: " + new String(data));
        }
        else {
            TLog.w(TAG, "Serial Read (Ignored): " + new String(data));
            return;
        }
        ControlFrame frame = new ControlFrame(new StringBuilder().append(new String(data)));
        // Over USB the device name stands in for the BLE address passed to the callbacks.
        String devAddr = getUsbDevice().getDeviceName();
        if (frame.mType.startsWith("R")) {
            _onRxRequest(devAddr, new BaseRequest(frame));
        }
        else if (frame.mType.startsWith("S")) {
            _onRxResponse(devAddr, new BaseResponse(frame));
        }
        else
            TLog.w(TAG, "TM: Unexpected control frame: " + frame.mType);
    }

    @Override
    public void onSerialIoError(Exception e)
    {
        // The superclass handles the error first; this override only adds a log line.
        super.onSerialIoError(e);
        TLog.e(TAG, "TM:Device disconnected!");
    }

    /**
     * Over USB the frame goes to the serial socket, and an IOException is caught here and dropped.
     * Over BLE nothing is sent while mRXCharacteristic is null or data is null. Otherwise the
     * write is queued, and with long writes off, split() without a splitter cuts it into MTU-sized
     * packets.
     */
    public void sendResponse(final BaseResponse data, WriteSuccessCallback onSuccess, WriteFailCallback onFail)
    {
        if (isModeUsb) {
            try {
                mSerialSocket.write(data, onSuccess, onFail);
            } catch (IOException e) {
            }
        } else {
            if (mRXCharacteristic == null) return;
            if (data != null) {
                final WriteRequest writeRq = writeCharacteristic(mRXCharacteristic, data.toBytes());
                writeRq.with(new DataSentCallback() {
                    @Override
                    public void onDataSent(BluetoothDevice dev, Data data) {
                        log(10, "\"" + data.getStringValue(0) + "\" sent");
                    }
                });
                if (onSuccess != null) writeRq.done(onSuccess);
                if (onFail != null) writeRq.fail(onFail);
                if (!mUseLongWrite) writeRq.split();
                writeRq.enqueue();
            }
        }
    }

    /**
     * Mirrors sendResponse but writes to mRXCharacteristic without checking it or data first, so
     * over BLE it may only be called while connected and with a non-null request.
     */
    public void sendRequest(final BaseRequest data, WriteSuccessCallback onSuccess, WriteFailCallback onFail)
    {
        if (isModeUsb) {
            try {
                mSerialSocket.write(data, onSuccess, onFail);
            } catch (IOException e) {
            }
        } else {
            final WriteRequest writeRq = writeCharacteristic(mRXCharacteristic, data.toBytes());
            writeRq.with(new DataSentCallback() {
                @Override
                public void onDataSent(BluetoothDevice dev, Data data) {
                    log(10, "\"" + data.getStringValue(0) + "\" sent");
                }
            });
            if (onSuccess != null) writeRq.done(onSuccess);
            if (onFail != null) writeRq.fail(onFail);
            if (!mUseLongWrite) writeRq.split();
            writeRq.enqueue();
        }
    }

    /**
     * Obtain a cached copy of the SW and HW versions.
     * YOU MUST first issue an {@link GetTrackerInfo} command and wait for it to return
     * @return null if not cached
     */
    public TrackerInfo getTrackerInfo()
    {
        // Refreshed on every SIF response and reset to null by onDeviceDisconnected.
        return mTrackerInfo;
    }

    /**
     * Every state other than idle counts as updating, including 104, where the updater waits for
     * the tracker's result.
     */
    public boolean isUpdating()
    {
        // 100: updater idle
        return mUHT.mState != 100;
    }

    /**
     * Throws over USB. When the updater is idle this does nothing.
     */
    public void cancelUpdate()
    {
        if (isModeUsb) {
            throw new UnsupportedOperationException("TM: update over USB is not supported");
        }
        if (isUpdating()) {
            mUHT.cancel();
        }
    }

    /**
     * Checks run in this order: USB mode throws, then a missing API key throws, then no active
     * network throws, and only then does a running update return -1. On success the updater is
     * initialised without a file and 0 is returned.
     */
    public int update(Context context)
    {
        if(isModeUsb){
            throw new UnsupportedOperationException("update over USB not supported");
        }
        if (TextUtils.isEmpty(Sdk.getInstance().getApiKey()))
            throw new IllegalArgumentException("API Key is not configured!");

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo       activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean           isConnected   = activeNetwork != null && activeNetwork.isConnected();

        if (!isConnected)
            throw new IllegalStateException("TM: No network connectivity!");
        if (isUpdating())
            return -1;

        // Unlike the overload below, no file, name or CRC is supplied here.
        mUHT.init();
        return 0;
    }

    /**
     * Does the BLE transfer of the provided file to the Tracker.
     * Equivalent of {@link #update(Context)}, but without contacting the web service.
     * @param filename Name of the firmware file
     * @param crc File CRC
     * @param content The actual file to be sent to the controller
     * @return 0 on success, -1 if an update is already in progress
     */
    public int update(Context context, String filename, Long crc, byte[] content)
    {
        if (isModeUsb) {
            throw new UnsupportedOperationException("TM: update over USB not supported");
        }
        if (isUpdating())
            return -1;

        // The name, CRC and bytes are handed to the updater as given; none are checked here.
        mUHT.init(filename, crc, content);
        return 0;
    }
    /**
     * Streams the file as fixed 20-byte chunks: one header byte, then up to 19 payload bytes. For
     * a 45-byte file, index 0 sends bytes 0–18 with header 0x13, index 1 sends bytes 19–37 with
     * header 0x33, and index 2 sends bytes 38–44 with header 0xC7 (last, seq 2, length 7). Index 3
     * then ends the write.
     */
    protected void pushContent(byte[] content)
    {
        mSeq %= 4;
        mNseq %= 10;

        DataSplitter splitter = new DataSplitter() {
            @Override
            public byte[] chunk(byte[] data, int index, int mtu) {
                // The mtu argument is not used, so the chunk size stays 20 bytes whatever MTU was
                // negotiated.
                final int offset = index * 19;

                // mSendleft is a field, shared with getFrameHdr's length argument and reset on
                // disconnect.
                mSendleft = data.length - offset;
                // Returning null ends the write in the Nordic library, so a cancel stops the
                // transfer at the next chunk.
                if (mUHT.mIsCanceled || mUHT.mIsCanceled) {
                    TLog.v(TAG, "TM - Canceled");
                    return null;
                }
                // An index whose offset reaches data.length ends the transfer, so no chunk with zero
                // payload bytes is sent. For example, a 38-byte file gives chunks 0 and 1, and
                // index 2 at offset 38 ends it.
                if (offset >= data.length) {
                    TLog.v(TAG, "TM - End of data");
                    return null;
                }
                // The chunk is last when 19 or fewer bytes remain; otherwise the length is capped
                // at 19.
                boolean isLast = mSendleft > 19 ? false : true;
                if (!isLast)
                    mSendleft = 19;

                // The sequence number wraps 0–3 so it fits the header's two sequence bits. mNseq
                // counts chunks modulo 10 but is not written into the chunk.
                mSeq = index % 4;
                mNseq %= 10;

                final byte[] chunk = new byte[20]; // header + up to 19 bytes of payload
                chunk[0] = getFrameHdr(isLast, mSeq, mSendleft);
                // Only mSendleft bytes are copied, so a short last chunk is padded with zeros and
                // the receiver relies on the header length.
                System.arraycopy(Arrays.copyOfRange(data, offset, offset + mSendleft), 0, chunk, 1, mSendleft);
                mNseq += 1;
                return chunk;
            }
        };
        WriteProgressCallback progressCallback = new WriteProgressCallback() {
            @Override
            public void onPacketSent(BluetoothDevice dev, byte[] data, int index) {
                // Progress is computed from the packet index times 19 bytes. For a 45-byte file,
                // index 1 gives 19×100/45 = 42.
                int progress = (int)(index * 19 * 100.0f / content.length);
                mUHT.emitProgressNotifications(dev, progress);
            }
        };

        // An empty file queues nothing, so no progress or completion is reported.
        if(content.length > 0) {
            // With long writes on, no splitter is attached, and the whole file goes to the binary
            // characteristic as one write.
            WriteRequest maxWr = writeCharacteristic(mRXBinCharacteristic, content);
            maxWr
                .with(new DataSentCallback() {
                    @Override
                    public void onDataSent(BluetoothDevice dev, Data data) {
                        TLog.v(TAG, "TM: -- file sent --");
                    }
                })
                .done(new WriteSuccessCallback() {
                    @Override
                    public void onRequestCompleted(BluetoothDevice dev) {
                        // 100 is reported here on completion, because the per-packet progress
                        // stays below 100.
                        mUHT.emitProgressNotifications(dev, 100);
                        TLog.d(TAG, "TM: ------------ completed -----------");
                    }
                    @Override
                    public void onUsbRequestCompleted(final UsbDevice device) {
                    }
                });
            if (!mUseLongWrite) maxWr.split(splitter, progressCallback);
            maxWr.enqueue();
        }
    }

    /**
     * Checks with the web service whether a firmware update is available for the connected tracker.
     * @param context Sender application's context
     * @return true if at least one update is available (and can be downloaded from web service using {@link #update(Context)}
     */
    public boolean isUpdateAvailable(Context context)
    {
        // Checks run in this order: USB mode, API key, network, then a connected BLE device; each
        // failure throws.
        if (isModeUsb){
            throw new UnsupportedOperationException("TM: update over USB not supported");
        }
        if (TextUtils.isEmpty(Sdk.getInstance().getApiKey()))
            throw new IllegalArgumentException("TM: API Key is not configured!");

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo       activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean           isConnected   = activeNetwork != null && activeNetwork.isConnected();

        if (!isConnected)
            throw new IllegalStateException("TM: No network connectivity!");
        if (getBluetoothDevice() == null)
            throw new IllegalStateException("TM: No BLE device available!");
        // While an update is running this returns true without asking the web service.
        if (isUpdating())
            return true;

        // Without a telemetry event the answer is false, even if updates exist.
        if (mLastEv == null) {
            // Unknown - need to wait for an event!
            return false;
        }
        // The request is only sent here, so a caller must ask again after the SIF response has
        // filled the cache.
        if (mTrackerInfo == null) {
            // No tracker info yet, request it
            sendRequest(new GetTrackerInfo(), null, null);
            return false;
        }

        TLog.d(TAG, "TM: Chk for update for device " + getBluetoothDevice().getAddress() + " ...");
        AtomicBoolean thereAreUpdates = new AtomicBoolean();
        thereAreUpdates.set(false);

        // Push latest telemetry event and Tracker info
        new Thread(new PushTelemetry(getBluetoothDevice().getAddress(), mLastEv.mGeoloc, mLastEv.mDateTime, mLastEv.mOdometer, mTrackerInfo)).start();
        PtError err = new PtError();
        List<Firmware> rslt;
        // The device name prefix selects the firmware web service
        if (getBluetoothDevice().getName().startsWith("HOS")) {
            // Both lookups return their result directly, so this method blocks until the web
            // service answers.
            rslt = CHFirmwareMgt.get(mTrackerInfo, err);
        } else {
            rslt = FirmwareMgt.get(getBluetoothDevice().getAddress(), mTrackerInfo, err);
        }
        // A null list means the web service failed and err holds the reason; an empty list means
        // no update. Both give false.
        if (rslt != null) {
            if (!rslt.isEmpty()) {
                thereAreUpdates.set(true);
            }
        } else
            TLog.w(TAG, "TM: WS Error:" + err.toString());

        TLog.d(TAG, "TM: Chk for update done.");

        return thereAreUpdates.get();
    }

    /**
     * Packs bit 7 = last, bits 5–6 = seq and bits 0–4 = len. len is not masked, so it must stay at
     * 31 or below; pushContent passes at most 19. For example, isLast, seq 2 and len 7 give 0x80 |
     * 0x40 | 0x07 = 0xC7.
     */
    byte getFrameHdr(boolean isLast, int seq, int len)
    {
        byte b = 0;

        b |= isLast   ? (1 << 7) : 0;
        b |= (seq & 0x03) << 5;
        b |= len;

        return b;
    }

    /**
     * The updater is created with this manager. Its mState drives isUpdating (100 is idle) and the
     * FT_END check (104), and its file, cancel flag and progress output are used by pushContent.
     */
    private final TrackerUpdater mUHT = new TrackerUpdater(this);

    /**
     * Chunking state written by the splitter and zeroed on disconnect.
     */
    int mSendleft = 0;
    int mSeq = 0;
    int mNseq = 0;
    /**
     * Nordic GATT callback. It finds the UART service, reassembles control frames from TX
     * notifications, and clears per-connection state on disconnect.
     */
    private class TrackerGattCallback extends BleManagerGattCallback
    {
        /**
         * Collects notification text across packets until a packet ends with '\r'.
         */
        protected StringBuilder mCtrlBuffer = new StringBuilder();

        @Override
        protected void initialize() {
            // Forward Control Messages received on TX
            setNotificationCallback(mTXCharacteristic).with(new DataReceivedCallback() {
                @Override
                public void onDataReceived(final BluetoothDevice dev, final Data data) {
                    String str = data.getStringValue(0);

                    log(10, "\"" + str + "\" received");
                    mCtrlBuffer.append(data.getStringValue(0));

                    int dataLen = data.size();

                    // Check incoming command reception complete
                    if (data.getValue()[dataLen - 1] == '\r') {
                        // Is it a ctr message or binary data transfer ?
                        if (mCtrlBuffer.indexOf("$") == 0) {
                            ControlFrame frame = new ControlFrame(mCtrlBuffer);
                            if (frame.mType.startsWith("R")) {
                                onRxRequest(dev, new BaseRequest(frame));
                            } else if (frame.mType.startsWith("S")) {
                                onRxResponse(dev, new BaseResponse(frame));
                            } else
                                TLog.w(TAG, "US: Unexpected control frame: " + frame.mType);
                        }
                        mCtrlBuffer.setLength(0);
                    }
                }
            });

            // The MTU request and notification enable go into the Nordic queue and run in that
            // order. Control writes are then split by the negotiated MTU, while file chunks stay
            // at 20 bytes.
            requestMtu(260).enqueue();
            enableNotifications(mTXCharacteristic).enqueue();
            // Cleared on each new connection so an update flag cannot carry over from a previous
            // link.
            wasUpdatePerformed = false;
        }

        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            final BluetoothGattService rxService = gatt.getService(Uart.RX_SERVICE_UUID);

            if (rxService != null) {
                mRXCharacteristic      = rxService.getCharacteristic(Uart.RX_CHAR_UUID);
                mTXCharacteristic      = rxService.getCharacteristic(Uart.TX_CHAR_UUID);
                mRXBinCharacteristic   = rxService.getCharacteristic(Uart.RX_BIN_CHAR_UUID);
                mTXBinCharacteristic   = rxService.getCharacteristic(Uart.TX_BIN_CHAR_UUID);
            }
            boolean writeRequest = false;
            boolean writeCommand = false;
            if (mRXCharacteristic != null) {
                final int rxProperties = mRXCharacteristic.getProperties();
                writeRequest = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
                writeCommand = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;

                // When write with response is available it is used; otherwise RX keeps its own
                // write type and long writes stay off.
                if (writeRequest) {
                    // Write Request has priority
                    mRXCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                } else {
                    mUseLongWrite = false;
                }
            }

            return mRXCharacteristic != null && mTXCharacteristic != null && (writeRequest || writeCommand);
        }

        @Override
        protected void onDeviceDisconnected()
        {
            // Clears everything tied to this link, so after reconnecting, getTrackerInfo returns
            // null and isUpdateAvailable returns false until a new SIF and a new event arrive. The
            // updater itself is not reset here.
            mRXCharacteristic = null;
            mTXCharacteristic = null;
            mRXBinCharacteristic = null;
            mTXBinCharacteristic = null;
            mUseLongWrite = false;
            mCtrlBuffer.setLength(0);

            mTrackerInfo = null;
            wasUpdatePerformed = false;
            mLastEv = null;
            mSendleft = 0;
            mSeq = 0;
            mNseq = 0;

        }

        /**
         * Converts the BLE device to its address so BLE and USB frames share the same handlers.
         */
        void onRxRequest(BluetoothDevice dev, BaseRequest req)
        {
            String devAddr = dev.getAddress();
            _onRxRequest(devAddr, req);
        }

        void onRxResponse(BluetoothDevice dev, BaseResponse rsp)
        {
            String devAddr = dev.getAddress();
            _onRxResponse(devAddr, rsp);
        }
    } //~TrackerGattCallback

} //~TrackerManager
