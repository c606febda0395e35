package com.solnonia.vtlib.provider.helper

import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.ConnectionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A new connection state closes the open one; a preference set twice keeps one row, marked to be
 * sent.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceStatusAndPreferenceDbHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun connectionStatusReplacesOpenState() {
        val helper = DeviceManagerConnectionStatusDbHelper(context)
        helper.insertCurrentConnectionStatus(ConnectionStatus.CONNECTING, 7, 3)
        helper.insertCurrentConnectionStatus(ConnectionStatus.CONNECTED, 7, 3)
        assertEquals(ConnectionStatus.CONNECTED, helper.getCurrentStatusByAsset(3)!!.connectionStatus)
        assertEquals(1, helper.getAll().count { it.endTimestamp == null })
        helper.endActiveConnectionStatus()
        assertNull(helper.getCurrentStatusByAsset(3))
    }

    @Test
    fun preferenceSetTwiceKeepsOneRow() {
        val helper = UserPreferenceDbHelper(context)
        helper[7, "signature"] = "a"
        helper[7, "signature"] = "b"
        helper[8, "signature"] = "c"
        assertEquals("b", helper[7, "signature"])
        assertEquals(1, helper.getPreferencesForKeys(7, listOf("signature", "other")).size)
        assertNotNull(helper.getByRestState(RestState.DIRTY).singleOrNull { it.userServerId == 7L })
    }
}
