package com.solnonia.vtlib.vbus.datareaders.datastreamadapters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A device link seen as a pair of byte streams (Bluetooth socket, serial port or Wi-Fi socket).
 */
public interface IStreamAdapter
{
    /**
     * An implementation may connect here, so this call can block. BluetoothSocketStreamAdapter
     * does this.
     */
    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    /**
     * Closing is how dispose stops a reader blocked on the stream.
     */
    void close() throws IOException;
}
