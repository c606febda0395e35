/*
 * Decodes one BLE GATT characteristic into a display string using the XirgoParameter matched from
 * its UUID. The constructor picks a byte layout for each parameter: most numeric fields arrive
 * least significant byte first and are copied reversed before ByteBuffer (big-endian by default)
 * or toInt reads them, while GPS_INFO packs several fields at fixed offsets into one multi-line
 * string. Parse errors are logged and swallowed, so getValue may return null or, for GPS_INFO, a
 * partly built string. Equality and hashing use only the parameter's UUID.
 */
package com.solnonia.vtlib.vbus.utils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

/**
 * Same scheme as the Cypress parser, but with Xirgo parameters and layouts. Unparsed instances
 * keep a null charUUID, which equals/hashCode accept.
 */
public class XirgoBtCharacteristic
{
    private String              charName;
    private UUID                charUUID;
    private String              value;
    private XirgoParameter    xirgoParameter;

    public XirgoBtCharacteristic(BluetoothGattCharacteristic gattChar) {
        this.xirgoParameter = XirgoParameter.getXirgoParamByUUID(gattChar.getUuid().toString());

        if (this.xirgoParameter  == null)
        {
            return;
        }

        this.charName = this.xirgoParameter.name();
        this.charUUID = this.xirgoParameter.getUuid();

        // Null bytes leave charName and charUUID set and value null.
        final byte[] bytes = gattChar.getValue();
        byte[] littleEndianBytes;

        if (bytes == null)
        {
            return;
        }

        try
        {
            switch (this.xirgoParameter)
            {
                case VEHICLE_SPEED:
                    littleEndianBytes = new byte[2];
                    for (int i = 0; i < 2; i++)
                    {
                        littleEndianBytes[i] = bytes[1 - i];
                    }

                    // Wire bytes {0xF5, 0x01} are reversed to 0x01F5 = 501, and integer division
                    // by 10 truncates that to 50.
                    this.value = "Vehicle Speed:" + toInt(littleEndianBytes, 0) /10;
                    break;
                case TRUE_ODOMETER:
                    littleEndianBytes = new byte[4];
                    for (int i = 0; i < 4; i++)
                    {
                        littleEndianBytes[i] = bytes[3 - i];
                    }

                    // Signed value in thousandths, so a raw 123456 shows as 123.456; the derived
                    // odometer below uses the same layout.
                    this.value = "True Odometer:" + (ByteBuffer.wrap(littleEndianBytes).getInt() / 1000.0);
                    break;
                case DERIVED_ODOMETER:
                    littleEndianBytes = new byte[4];
                    for (int i = 0; i < 4; i++)
                    {
                        littleEndianBytes[i] = bytes[3 - i];
                    }

                    this.value = "Derived Odometer:" + (ByteBuffer.wrap(littleEndianBytes).getInt() / 1000.0);
                    break;

                case ENGINE_STATUS:
                    // Unlike the other numeric branches, the bytes are not reversed: toInt reads
                    // up to the first four bytes most significant first, so a single byte 1 gives
                    // 1.
                    this.value = "Engine Status:" + toInt(gattChar.getValue(), 0);
                    break;

                case GPS_INFO:
                    // This layout needs at least 19 bytes: time at 0-3, latitude at 4-7, longitude
                    // at 8-11, speed at 12, heading at 13-14, HDOP at 15-16, satellites at 17 and
                    // lock status at 18, with each multi-byte field least significant byte first.
                    littleEndianBytes = new byte[4];
                    for (int i = 0; i < 4; i++)
                    {
                        littleEndianBytes[i] = bytes[3 - i];
                    }

                    this.value = "Unix Time:" + ByteBuffer.wrap(littleEndianBytes).getInt();

                    littleEndianBytes = new byte[4];
                    for (int i = 0; i < 4; i++)
                    {
                        littleEndianBytes[i] = bytes[7 - i];
                    }

                    // Coordinates are signed microdegrees, so a raw 37774929 becomes 37.774929.
                    this.value += "\nLatitude:" + (ByteBuffer.wrap(littleEndianBytes).getInt() / 1e6);

                    littleEndianBytes = new byte[4];
                    for (int i = 0; i < 4; i++)
                    {
                        littleEndianBytes[i] = bytes[11 - i];
                    }

                    this.value += "\nLongitude:" + (ByteBuffer.wrap(littleEndianBytes).getInt() / 1e6);


                    // toInt on a one-byte array yields that byte as an unsigned value from 0 to
                    // 255.
                    this.value += "\nGPS Speed:" + toInt(new byte[]{bytes[12]}, 0);

                    littleEndianBytes = new byte[2];
                    for (int i = 0; i < 2; i++)
                    {
                        littleEndianBytes[i] = bytes[14 - i];
                    }

                    // Heading and HDOP are in tenths, so a raw 1234 shows as 123.4.
                    this.value += "\nHeading:" + (toInt(littleEndianBytes, 0) / 10.0);

                    littleEndianBytes = new byte[2];
                    for (int i = 0; i < 2; i++)
                    {
                        littleEndianBytes[i] = bytes[16 - i];
                    }

                    this.value += "\nHDOP:" + (toInt(littleEndianBytes, 0) / 10.0);

                    // A shorter array throws partway through, which leaves the lines built so far
                    // in value.
                    this.value += "\nSatellites:" + toInt(new byte[]{bytes[17]}, 0);
                    this.value += "\nGPS Lock Status:" + toInt(new byte[]{bytes[18]}, 0);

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
                    this.value = "VIN:" + new String(bytes);
                    break;
                case ENGINE_HOURS:
                    littleEndianBytes = new byte[4];
                    for (int i = 0; i < 4; i++)
                    {
                        littleEndianBytes[i] = bytes[3 - i];
                    }

                    // Whole hours are widened to double for display, so 42 shows as 42.0;
                    // ENGINE_HOURS_SECONDS below prints the raw int.
                    this.value = "Engine Hours:" + ((double) ByteBuffer.wrap(littleEndianBytes).getInt());
                    break;
                case ENGINE_HOURS_SECONDS:
                    littleEndianBytes = new byte[4];
                    for (int i = 0; i < 4; i++)
                    {
                        littleEndianBytes[i] = bytes[3 - i];
                    }

                    this.value = "Engine Hours Seconds:" + ByteBuffer.wrap(littleEndianBytes).getInt();
                    break;
                case VEHICLE_MOVING_INDICATOR:
                    // Uses the same unreversed read as ENGINE_STATUS.
                    this.value = "Vehicle Moving Indicator:" + toInt(gattChar.getValue(), 0);
                    break;
                default:
                    // Parameters without a layout keep their UUID but show the label unknown and
                    // the raw byte list.
                    this.charName = "unknown";
                    this.value = Arrays.toString(gattChar.getValue());
                    break;
            }
        } catch (Exception e)
        {
            // Unlike the Cypress parser, only the parameter name is logged here, not the exception
            // itself.
            Log.e("XirgoBtCharacteristic", "Error parsing " + this.xirgoParameter.toString());
        }
    }

    /**
     * Big-endian fold of up to four unsigned bytes; for example, {0x01, 0x02} gives 258.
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

        if (obj == null || obj.getClass() != XirgoBtCharacteristic.class)
        {
            return false;
        }

        XirgoBtCharacteristic chara = (XirgoBtCharacteristic) obj;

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

    public XirgoParameter getXirgoParameter() {
        return xirgoParameter;
    }

    public String getValue() {
        return value;
    }
}
