package com.solnonia.vtlib.util

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Account settings are read from the stored properties; a missing or unreadable one falls back to
 * its default, and an unreadable one is reported.
 */
@RunWith(RobolectricTestRunner::class)
class AccountPropertyUtilTest {
    private val context = RuntimeEnvironment.getApplication()
    private val dbHelper = AccountPropertyDbHelper(context)
    private val crashlytics = FirebaseCrashlytics.getInstance()
    private val util = AccountPropertyUtil(context, dbHelper, crashlytics, Gson())

    private fun store(name: String, value: String) = dbHelper.insert(AccountProperty().also { it.name = name; it.value = value })

    @Test
    fun readsStoredPropertiesAndFallsBack() {
        store(AccountPropertyUtil.DRIVER_EDITING_ENABLED, "false")
        store(AccountPropertyUtil.HOS_SYNC_DAYS, "8")
        store(AccountPropertyUtil.ELD_SPEED_THRESHOLD_KM, "fast")
        store(AccountPropertyUtil.HISTORY_EDIT_REASONS, """[{"reason":"Wrong status","isEnabled":false}]""")
        store(AccountPropertyUtil.ELD_IDENTIFIERS, """{"AMGC":"AB12CD"}""")
        val reported = crashlytics.recordedExceptions.size

        assertEquals(false, util.driverEditingEnabled)
        assertEquals(8, util.hosSyncDays)
        assertEquals(14, util.hosLogDays)
        assertEquals(8.0, util.eldSpeedThresholdKm, 0.0)
        assertEquals(reported + 1, crashlytics.recordedExceptions.size)
        assertEquals(listOf(com.solnonia.vtlib.model.impl.EditReason("Wrong status", false)), util.getHistoryEditReasons())
        assertEquals("AB12CD", util.getEldIdentifier(com.solnonia.vtlib.services.service_vbus.VbusDevice.AMGC,
            com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.AppType.NONE))
        assertTrue(util.getCarrierInformationList().isEmpty())
    }
}
