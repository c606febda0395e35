package com.solnonia.drivertraq.dvir

import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hvat.JobsTestSupport
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.perform.DvirSummaryFragment
import com.solnonia.vtlib.model.impl.Asset
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectDvirFormTest {
    private val support = JobsTestSupport()

    @After
    fun stop() = support.stop()

    @Test
    fun choosingAFormForTheTruckStoresANewDvirAndOpensItsSummary() {
        // The driver's saved signature signs the new DVIR.
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        support.signIn("PERM_IS_ACCOUNT_ADMIN", "driverSignature" to android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.DEFAULT))
        val session = support.app.appComponent.applicationState.foregroundSession
        session.driverDailyCache.getDaily(LocalDate.now()).vehicle =
            Asset().apply { id = 12; serverId = 12; name = "Truck 12"; assetType = AssetType.Vehicle }

        val screen = Robolectric.buildActivity(SelectDvirFormActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.dvirAssetList)
        val row = list.adapter.getView(0, null, list)
        val forms = row.findViewById<Spinner>(R.id.dvirFormSpinner)
        // Entry 0 is "select a form"; the app's default forms follow the stored templates.
        val defaultForm = screen.resources.getStringArray(R.array.appBasedDefaultInspectionForms_names).first()
        val position = (0 until forms.count).first { (forms.getItemAtPosition(it) as com.solnonia.vtlib.model.impl.DvirForm).name == defaultForm }
        forms.setSelection(position)
        row.findViewById<Button>(R.id.inspectAssetBtn).performClick()
        support.idle()

        val stored = support.app.appComponent.dvirDbHelper.getAll().single()
        assertEquals(defaultForm, stored.dvirForms.single().name)
        assertEquals(12L, stored.dvirForms.single().equipmentId)
        assertTrue(screen.supportFragmentManager.findFragmentById(android.R.id.content) is DvirSummaryFragment)
    }
}
