// Stand-in for an unavailable vendor SDK (the PT tracker SDK): only the members the app's code calls,
// written from those callers.
package com.pt.sdk;

import java.util.UUID;

/** The tracker's UART-over-BLE service and its control (RX/TX) and binary characteristics. */
public final class Uart {
    private Uart() {}

    public static final UUID RX_SERVICE_UUID = UUID.fromString("0000a000-7074-4d61-6e61-676572000000");
    public static final UUID RX_CHAR_UUID = UUID.fromString("0000a001-7074-4d61-6e61-676572000000");
    public static final UUID TX_CHAR_UUID = UUID.fromString("0000a002-7074-4d61-6e61-676572000000");
    public static final UUID RX_BIN_CHAR_UUID = UUID.fromString("0000a003-7074-4d61-6e61-676572000000");
    public static final UUID TX_BIN_CHAR_UUID = UUID.fromString("0000a004-7074-4d61-6e61-676572000000");
}
