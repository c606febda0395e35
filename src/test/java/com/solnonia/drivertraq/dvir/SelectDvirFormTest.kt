package com.solnonia.drivertraq.dvir

import android.Manifest
import android.view.MotionEvent
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hvat.JobsTestSupport
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.ShadowPdfDocument
import com.solnonia.vtlib.form.perform.DvirSummaryFragment
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.util.VtFileUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfDocument::class])
class SelectDvirFormTest {
    private val support = JobsTestSupport()
    private val app = support.app.appComponent

    @After
    fun stop() = support.stop()

    /** Signs the driver in with a saved signature and opens the form choice for Truck 12; returns its row. */
    private fun openRow(): Pair<SelectDvirFormActivity, android.view.View> {
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        support.signIn("PERM_IS_ACCOUNT_ADMIN", "driverSignature" to android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.DEFAULT))
        app.applicationState.foregroundSession.driverDailyCache.getDaily(LocalDate.now()).vehicle =
            Asset().apply { id = 12; serverId = 12; name = "Truck 12"; assetType = AssetType.Vehicle }
        val screen = Robolectric.buildActivity(SelectDvirFormActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.dvirAssetList)
        return screen to list.adapter.getView(0, null, list)
    }

    /** Chooses the first default form for the truck; [inspect] runs on the stored DVIR before its summary opens. */
    private fun chooseForm(inspect: (com.solnonia.vtlib.model.impl.Dvir) -> Unit = {}): SelectDvirFormActivity {
        val (screen, row) = openRow()
        val forms = row.findViewById<Spinner>(R.id.dvirFormSpinner)
        // Entry 0 is "select a form"; the app's default forms follow the stored templates.
        val defaultForm = screen.resources.getStringArray(R.array.appBasedDefaultInspectionForms_names).first()
        forms.setSelection((0 until forms.count).first { (forms.getItemAtPosition(it) as com.solnonia.vtlib.model.impl.DvirForm).name == defaultForm })
        row.findViewById<Button>(R.id.inspectAssetBtn).performClick()
        inspect(app.dvirDbHelper.getAll().single())
        support.idle()
        return screen
    }

    @Test
    fun inspectingWithNoFormChosenIsRefused() {
        val inspect = openRow().second.findViewById<Button>(R.id.inspectAssetBtn)
        assertFalse(inspect.isEnabled)
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { inspect.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        support.idle()
        assertTrue(app.dvirDbHelper.getAll().isEmpty())
    }

    @Test
    fun choosingAFormForTheTruckStoresANewDvirAndOpensItsSummary() {
        val screen = chooseForm()
        val stored = app.dvirDbHelper.getAll().single()
        assertEquals(screen.resources.getStringArray(R.array.appBasedDefaultInspectionForms_names).first(), stored.dvirForms.single().name)
        assertEquals(12L, stored.dvirForms.single().equipmentId)
        assertTrue(screen.supportFragmentManager.findFragmentById(android.R.id.content) is DvirSummaryFragment)
    }

    @Test
    fun aDefectAndACommentCertifiedOnTheSummaryAreStoredBroadcastAndWrittenToThePdf() {
        // The driver reports a defect with a comment, and a general comment, on the new DVIR.
        val screen = chooseForm { dvir ->
            dvir.dvirForms.single().areas = listOf(DvirArea().apply {
                name = "Brakes"
                dvirPoints = listOf(DvirPoint().apply { name = "Brake lines"; value = TriStateValue.DEFECTIVE; comment = "Air leak" })
            })
            dvir.generalComments = "Reported to the shop"
            app.dvirDbHelper.update(dvir)
        }
        val dvir = app.dvirDbHelper.getAll().single()
        assertEquals("Issues reported (1)", screen.findViewById<TextView>(R.id.issuesReportedHeader).text.toString())

        app.applicationState.foregroundSession.userPrefs.setPdfGenerationMode(AbstractPdfCreator.PdfGenerationMode.LEGACY)
        shadowOf(support.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        screen.findViewById<Button>(R.id.okBtn).performClick()

        assertTrue(support.waitFor { screen.isFinishing })
        val certified = app.dvirDbHelper[dvir.id]!!
        assertEquals(DvirStatus.CERTIFIED, certified.status)
        assertEquals("Air leak", certified.dvirForms.single().areas.single().dvirPoints.single().comment)
        assertTrue(shadowOf(support.app).broadcastIntents.any { it.action == "com.solnonia.intent.action.HOS_DVIR_RESULT" })
        val pdf = VtFileUtils.getDvirFile(support.app, certified, app.applicationState.foregroundSession.username, com.solnonia.vtlib.model.impl.VtLanguage.ENGLISH)
        assertTrue(pdf.readText().startsWith("%PDF"))
    }
}
