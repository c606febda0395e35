/*
 * Turns one BLE GATT characteristic into a label and a display string: the constructor looks up a
 * CypressParameter by the characteristic's UUID string, then decodes the raw value bytes according
 * to that parameter. Multi-byte fields arrive least significant byte first, and each branch copies
 * them reversed into a fresh array so that ByteBuffer (big-endian by default) or the local toInt
 * helper reads the right number. Decoding failures are logged and swallowed, so callers must
 * expect getValue to return null. Equality and hashing rest on the parameter's UUID alone, not on
 * the decoded value.
 */
package com.solnonia.vtlib.vbus.utils;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

import timber.log.Timber;

/**
 * Builds a readable label and value string from one GATT characteristic, keyed by its UUID. If the
 * UUID maps to no parameter, or the characteristic holds no value, the fields stay null, which
 * equals/hashCode accept.
 */
public class CypressBtCharacteristic
{
    private String charName;
    private UUID charUUID;
    private String value;
    private CypressParameter cypressParameter;

    public CypressBtCharacteristic(BluetoothGattCharacteristic gattChar) {
        this.cypressParameter = CypressParameter.Companion.getCypressParamByUUID(gattChar.getUuid().toString());

        if (this.cypressParameter == null)
        {
            return;
        }

        this.charName = this.cypressParameter.name();
        this.charUUID = this.cypressParameter.getUuid();

        final byte[] bytes = gattChar.getValue();
        byte[] littleEndianBytes;

        // With no value bytes, charName and charUUID are set but value stays null.
        if (bytes == null)
        {
            return;
        }

        Timber.d("Cypress Parameter: %s", this.cypressParameter);
        Timber.d("Cypress Data: %s", Arrays.toString(bytes));

        try
        {
            switch (this.cypressParameter)
            {
                case VEHICLE_SPEED:
                    // Wire bytes {0x10, 0x27} become {0x27, 0x10}, which toInt folds to 0x2710 =
                    // 10000. Only the first two bytes are read, and an array shorter than two
                    // bytes throws into the catch below.
                    littleEndianBytes = new byte[2];
                    for (int i = 0; i < 2; i++)
                    {
                        littleEndianBytes[i] = bytes[1 - i];
                    }

                    this.value = "Vehicle Speed:" + toInt(littleEndianBytes, 0);

                    break;
                case ODOMETER_OBD:
                    littleEndianBytes = new byte[4];
                    for (int i = 0; i < 4; i++)
                    {
                        littleEndianBytes[i] = bytes[3 - i];
                    }

                    // The signed 32-bit reading is divided by 1000.0, so a raw 123456 is shown as
                    // 123.456.
                    this.value = "True Odometer:" + (ByteBuffer.wrap(littleEndianBytes).getInt() / 1000.0);
                    break;
                case GPS_LAT:
                    // Eight reversed bytes are read as an IEEE 754 double; the longitude and
                    // timestamp branches below use the same layout.
                    littleEndianBytes = new byte[8];
                    for (int i = 0; i < 8; i++)
                    {
                        littleEndianBytes[i] = bytes[7 - i];
                    }

                    this.value = "Lat Gps:" + ByteBuffer.wrap(littleEndianBytes).getDouble();
                    break;

                case GPS_LON:
                    littleEndianBytes = new byte[8];
                    for (int i = 0; i < 8; i++)
                    {
                        littleEndianBytes[i] = bytes[7 - i];
                    }

                    this.value = "Lon Gps:" + ByteBuffer.wrap(littleEndianBytes).getDouble();
                    break;

                case GPS_DATA_TS:
                    littleEndianBytes = new byte[8];
                    for (int i = 0; i < 8; i++)
                    {
                        littleEndianBytes[i] = bytes[7 - i];
                    }

                    this.value = "Timestamp Gps:" + ByteBuffer.wrap(littleEndianBytes).getDouble();
                    break;

                case RPM:
                    littleEndianBytes = new byte[4];
                    for (int i = 0; i < 4; i++)
                    {
                        littleEndianBytes[i] = bytes[3 - i];
                    }

                    this.value = "RPM:" + ByteBuffer.wrap(littleEndianBytes).getInt();
                    break;
                case VIN:
                    // Decodes with the platform default charset, and unlike the numeric branches
                    // it uses the whole array.
                    this.value = "VIN:" + new String(bytes);
                    break;
                case ENGINE_HOURS:
                    littleEndianBytes = new byte[4];
                    for (int i = 0; i < 4; i++)
                    {
                        littleEndianBytes[i] = bytes[3 - i];
                    }

                    // Converted to double only for display, so a raw 42 prints as 42.0; no scaling
                    // is applied.
                    this.value = "Engine Hours:" + ((double) ByteBuffer.wrap(littleEndianBytes).getInt());
                    break;
                default:
                    // Reached for parameters without a layout here. The UUID is kept, so equality
                    // still works, while the label is replaced and the raw bytes are listed.
                    this.charName = "unknown";
                    this.value = Arrays.toString(gattChar.getValue());
                    break;
            }
        } catch (Exception e)
        {
            // A too-short array raises an index exception that lands here and leaves value null;
            // the constructor still completes.
            Timber.d(e);

            Timber.e("Error parsing %s", this.cypressParameter.toString());
        }

        Timber.d("Characteristic value: %s", this.value);

    }

    /**
     * Folds up to four bytes, most significant first, and treats each byte as unsigned; for
     * example, {0x01, 0x02} gives 258. It is only called with offset 0 here.
     */
    private static int toInt(byte[] bytes, int offset)
    {
        int ret = 0;
        for (int i = 0; i < 4 && i + offset < bytes.length; i++)
        {
            ret <<= 8;
            ret |= (int) bytes[i] & 0xFF;
        }
        return ret;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null || obj.getClass() != CypressBtCharacteristic.class)
        {
            return false;
        }

        CypressBtCharacteristic chara = (CypressBtCharacteristic) obj;

        return charUUID == null ? chara.charUUID == null : charUUID.equals(chara.charUUID);
    }

    @Override
    public int hashCode()
    {
        return charUUID == null ? 0 : charUUID.hashCode();
    }

    public String toString()
    {
        return "charName='" + charName + '\'' +
                ", charUUID=" + charUUID +
                ", value=" + value +
                '}';
    }

    public CypressParameter getCypressParameter() {
        return cypressParameter;
    }

    public String getValue() {
        return value;
    }
}
