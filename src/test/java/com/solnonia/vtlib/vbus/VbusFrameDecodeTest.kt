/*
 * Checks how XirgoBtCharacteristic turns a characteristic's raw bytes into a "name:value" string,
 * and that too few bytes give null.
 */
package com.solnonia.vtlib.vbus

import android.bluetooth.BluetoothGattCharacteristic
import com.solnonia.vtlib.vbus.utils.XirgoBtCharacteristic
import com.solnonia.vtlib.vbus.utils.XirgoParameter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VbusFrameDecodeTest {

    /**
     * The ints are truncated to bytes, so values from 0x80 to 0xFF are accepted.
     */
    private fun decode(parameter: XirgoParameter, vararg bytes: Int): String? {
        val characteristic = BluetoothGattCharacteristic(parameter.uuid, 0, 0)
        characteristic.value = ByteArray(bytes.size) { bytes[it].toByte() }
        return XirgoBtCharacteristic(characteristic).value
    }

    @Test
    fun xirgoFramesDecodeIntoSpeedOdometerAndEngineHours() {
        // Little-endian: speed 0x0401 = 1025 tenths of kph, odometer 0x0001E240 = 123456 m, 0x0100 = 256 h
        assertEquals("Vehicle Speed:102", decode(XirgoParameter.VEHICLE_SPEED, 0x01, 0x04))
        // Speed 1025 tenths is 102.5 kph but shows as "102", so the speed comes out as a whole
        // number. The odometer's 123456 m shows as "123.456", in km.
        assertEquals("True Odometer:123.456", decode(XirgoParameter.TRUE_ODOMETER, 0x40, 0xE2, 0x01, 0x00))
        assertEquals("Engine Hours:256.0", decode(XirgoParameter.ENGINE_HOURS, 0x00, 0x01, 0x00, 0x00))
    }

    @Test
    fun shortFrameLeavesNoValue() {
        // Two bytes where the odometer needs four give null rather than a partial value.
        assertNull(decode(XirgoParameter.TRUE_ODOMETER, 0x40, 0xE2))
    }
}
