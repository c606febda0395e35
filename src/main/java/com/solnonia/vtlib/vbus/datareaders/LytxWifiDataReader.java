/*
 * Reads newline-delimited text messages from the stream adapter's input stream and turns them into
 * vbus readings. A line starting with "challenge:" gets an MD5 hex reply built from the nonce and
 * a shared secret. Any other line is parsed as a JSON MsgContainer, its Hos fields are copied onto
 * the VbusData builder, and "ack" is written back. beforeRun arms a 15-second handshake timeout on
 * the worker handler. The first message carrying Hos data cancels that timeout and clears
 * performingHandshakeChallenge, and that flag also decides whether end of stream resets the
 * connection.
 */
package com.solnonia.vtlib.vbus.datareaders;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.Duration;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.gson.serializer.DateTimeSerializer;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.model.lytx.Hos;
import com.solnonia.vtlib.model.lytx.MsgContainer;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter;
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars;

import io.reactivex.rxjava3.core.Observer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumSet;

class LytxWifiDataReader extends VbusStreamDataReader {

    // Placeholder for the Lytx shared secret
    private static final byte[] LYTX_SHARED_SECRET = new byte[]{};

    /**
     * Stays true until the first message with Hos data arrives. While it is true, end of stream in
     * receiveData does not reset the connection.
     */
    private boolean performingHandshakeChallenge = true;

    private Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new DateTimeSerializer())
            .create();

    /**
     * Posted by beforeRun; if it fires before being removed, the handshake failure is reported as
     * a subscription error.
     */
    private Runnable lytxHandshakeTimeout = () -> VbusService.Companion.processSubscriptionError(getAppContext(), "The Lytx Sv2 handshake failed", true, true);

    LytxWifiDataReader(Context context, VtDevicePreferences devicePreferences, IUserSession userSession, Handler workerHandler,
                       VbusVehicle vbusVehicle, String vbusDeviceId, IStreamAdapter adapter, VbusEvents vbusEvents, Observer<VbusData> dataObserver,
                       Observer<VbusData> performanceDataObserver, IVbusDataStreamErrorHandler errorHandler) {
        // Passes an empty set of VbusRequiredVars to the base reader.
        super(context, devicePreferences, userSession, workerHandler, vbusVehicle, vbusDeviceId, adapter,
                vbusEvents, dataObserver, performanceDataObserver, errorHandler, EnumSet.noneOf(VbusRequiredVars.class));
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first. For example, 0xAB gives v =
     * 171, so 171 >>> 4 = 10 yields 'a' and 171 & 0x0F = 11 yields 'b'.
     */
    private static String bytesToHex(byte[] bytes) {
        final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    // Reports a subscription error if the handshake doesn't complete within the timeout
    @Override
    public void beforeRun() {
        // Removing any pending timeout before posting means a repeated beforeRun leaves only one
        // timeout, with a fresh 15-second window.
        getWorkerHandler().removeCallbacks(lytxHandshakeTimeout);
        getWorkerHandler().postDelayed(lytxHandshakeTimeout, Duration.Companion.standardSeconds(15).getMillis());
    }

    @Override
    protected void populateVbus(VbusData.Builder vbusBuilder) throws IOException {
        String newData = receiveData();

        if (newData.startsWith("challenge:")) {
            //Sends out challenge response, doesn't set vbus values
            newData = newData.substring(10).trim();
            sendChallengeResponse(newData);
            return;
        }

        MsgContainer msg = gson.fromJson(newData, MsgContainer.class);

        // A line that parses to null or lacks Hos is ignored. It gets no ack and does not end the
        // handshake.
        if (msg == null || msg.getHos() == null) {
            return;
        }

        if (performingHandshakeChallenge) {
            performingHandshakeChallenge = false;
            // Only the first valid Hos message cancels the timeout, so a handshake counts as
            // complete once real data arrives.
            getWorkerHandler().removeCallbacks(lytxHandshakeTimeout);
        }

        Hos hos = msg.getHos();

        //Sets vbus values
        if (hos.getRpm() != null) {
            // Each reading is copied only when present. Rpm, engine hours and odometer also take
            // the message timestamp, while VIN and speed do not.
            vbusBuilder.setEngineRpm(hos.getRpm());
            vbusBuilder.setEngineRpmTimestamp(hos.getTs());
        }

        if (hos.getEngineTotalHours() != null) {
            vbusBuilder.setEngineHours(hos.getEngineTotalHours());
            vbusBuilder.setEngineHoursTimestamp(hos.getTs());
        }

        if (hos.getVin() != null) {
            vbusBuilder.setVin(hos.getVin());
        }

        if (hos.getVehicleSpeedKph() != null) {
            vbusBuilder.setSpeedKph(hos.getVehicleSpeedKph());
        }

        if (hos.getOdometerKm() != null) {
            vbusBuilder.setOdometerKm(hos.getOdometerKm());
            vbusBuilder.setOdometerKmTimestamp(hos.getTs());
        }

        vbusBuilder.setTimestamp(hos.getTs());
        // The ack is sent only after a message with Hos data has been applied to the builder.
        sendAck();
    }

    private String receiveData() throws IOException {
        InputStream in = getStreamAdapter().getInputStream();
        StringBuilder sb = new StringBuilder();

        while (true) {
            // Reads one byte at a time, casting each straight to char, so no charset decoding
            // takes place.
            byte c = (byte) in.read();
            char ch = (char) c;

            if (c == -1) {
                // During the handshake, end of stream just ends the line. After the handshake it
                // is reported as a socket timeout and the connection is reset. In both cases the
                // text read so far is returned trimmed.
                if (!performingHandshakeChallenge) {
                    getErrorHandler().resetConnection("Lytx SV2 socket timeout", true);
                }
                break;
            } else if (ch == '\n') {
                break;
            }

            sb.append(ch);
        }

        return sb.toString().trim();

    }

    /**
     * Concatenates the nonce bytes and the shared secret bytes, in that order, hashes them with
     * MD5 and returns the 16-byte digest as 32 lowercase hex characters.
     */
    private String calcNonceResponse(String nonce) {
        byte[] nonceBytes = nonce.getBytes();
        byte[] toHash = new byte[nonceBytes.length + LYTX_SHARED_SECRET.length];

        int i = 0;
        for (byte b : nonceBytes) {
            toHash[i++] = b;
        }

        for (byte b : LYTX_SHARED_SECRET) {
            toHash[i++] = b;
        }

        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("No such algorithm: SHA-256");
        }

        messageDigest.update(toHash);
        byte[] digest = messageDigest.digest();
        return bytesToHex(digest);
    }

    private void sendChallengeResponse(String challenge) throws IOException {
        String challengeResponse = calcNonceResponse(challenge);
        OutputStream out = getStreamAdapter().getOutputStream();
        // The reply is written without a newline, using the platform default charset, and flushed
        // at once.
        out.write(challengeResponse.getBytes());
        out.flush();
    }

    private void sendAck() throws IOException {
        OutputStream out = getStreamAdapter().getOutputStream();
        // Tells the sender that the message was consumed; it is flushed immediately, with no
        // terminator.
        out.write("ack".getBytes());
        out.flush();
    }
}
