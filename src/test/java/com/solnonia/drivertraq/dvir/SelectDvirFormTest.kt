/*
 * Drives `SelectDvirFormActivity` from choosing a form for Truck 12 through certifying the DVIR on
 * its summary. It also builds the HTML PDF body directly. `openRow` signs in with a saved
 * signature, puts the truck on today's daily and opens the screen. `chooseForm` then picks the
 * form by name and taps inspect, and passes the stored DVIR to a callback before the looper runs.
 * Edits made in that callback are therefore saved before the summary renders. `ShadowPdfDocument`
 * stands in for PDF drawing, so the certified file can be checked for a PDF header.
 */
package com.solnonia.drivertraq.dvir

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.graphics.Bitmap
import android.util.Base64
import android.view.MotionEvent
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hvat.JobsTestSupport
import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator.PdfGenerationMode
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator
import com.solnonia.vtlib.form.pdfgenerate.ShadowPdfDocument
import com.solnonia.vtlib.form.perform.DvirSummaryFragment
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.*
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.services.service_position.GpsFix
import com.solnonia.vtlib.util.VtFileUtils
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfDocument::class])
class SelectDvirFormTest {
    /**
     * Each test builds its own support; `stop` tears it down after the test.
     */
    private val support = JobsTestSupport()
    private val app = support.app.appComponent
    /**
     * A getter, so the resource array is read on each use; it yields the first default inspection
     * form's name.
     */
    private val formName get() = support.app.resources.getStringArray(R.array.appBasedDefaultInspectionForms_names).first()

    @After
    fun stop() = support.stop()

    /** Signs in the driver, with a saved signature, and opens the form choice; returns Truck 12's row. */
    private fun openRow(): Pair<SelectDvirFormActivity, android.view.View> {
        // A 4×4 bitmap compressed to PNG gives a small, valid image for the `driverSignature`
        // value sent at sign-in.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        support.signIn("PERM_IS_ACCOUNT_ADMIN", "driverSignature" to Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
        app.applicationState.foregroundSession.driverDailyCache.getDaily(LocalDate.now()).vehicle =
            Asset().apply { id = 12; serverId = 12; name = "Truck 12"; assetType = AssetType.Vehicle }
        val screen = Robolectric.buildActivity(SelectDvirFormActivity::class.java).setup().get()
        // The list must be populated and laid out before `getChildAt(0)` can return Truck 12's
        // row.
        support.idle()
        return screen to screen.findViewById<ListView>(R.id.dvirAssetList).getChildAt(0)
    }

    /** Chooses the first default form (entry 0 is "select a form"); [inspect] runs on the stored DVIR before its summary opens. */
    private fun chooseForm(inspect: (Dvir) -> Unit = {}): SelectDvirFormActivity {
        val (screen, row) = openRow()
        val forms = row.findViewById<Spinner>(R.id.dvirFormSpinner)
        // The position is searched by form name; `first` throws if no spinner entry carries that
        // name.
        forms.setSelection((0 until forms.count).first { (forms.getItemAtPosition(it) as DvirForm).name == formName })
        row.findViewById<Button>(R.id.inspectAssetBtn).performClick()
        // `single()` asserts the click stored exactly one DVIR before the callback edits it.
        inspect(app.dvirDbHelper.getAll().single())
        // Idling after the callback lets the summary open on the edited DVIR.
        support.idle()
        return screen
    }

    @Test
    fun inspectingWithNoFormChosenIsRefused() {
        val inspect = openRow().second.findViewById<Button>(R.id.inspectAssetBtn)
        assertFalse(inspect.isEnabled)
        // Real touch events are used because a disabled view ignores them, whereas `performClick`
        // would call the listener anyway.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { inspect.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        support.idle()
        // No DVIR is stored when no form was chosen.
        assertTrue(app.dvirDbHelper.getAll().isEmpty())
    }

    @Test
    fun choosingAFormForTheTruckStoresANewDvirAndOpensItsSummary() {
        val screen = chooseForm()
        val stored = app.dvirDbHelper.getAll().single()
        assertEquals(formName, stored.dvirForms.single().name)
        // The form's equipment id comes from Truck 12 on the daily.
        assertEquals(12L, stored.dvirForms.single().equipmentId)
        assertTrue(screen.supportFragmentManager.findFragmentById(android.R.id.content) is DvirSummaryFragment)
    }

    @Test
    fun aDefectAndACommentCertifiedOnTheSummaryAreStoredBroadcastAndWrittenToThePdf() {
        val screen = chooseForm { dvir ->
            dvir.dvirForms.single().areas = listOf(DvirArea().apply {
                // One defective point with a comment, so the summary's issue count is 1.
                dvirPoints = listOf(DvirPoint().apply { name = "Brakes"; value = TriStateValue.DEFECTIVE; comment = "Air leak" })
            })
            dvir.generalComments = "Reported to the shop"
            // Saved before `chooseForm` idles, so the summary reads these areas and comments.
            app.dvirDbHelper.update(dvir)
        }
        assertEquals("Issues reported (1)", screen.findViewById<TextView>(R.id.issuesReportedHeader).text.toString())

        val session = app.applicationState.foregroundSession
        session.userPrefs.setPdfGenerationMode(PdfGenerationMode.LEGACY) // no WebView print here
        // Granted so the PDF can be written to storage.
        shadowOf(support.app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        // A fix in Denver (no device reading gives one here).
        val fix = GpsFix.create(39.74, -104.99, 0, GpsSource.MOBILE_DEVICE, DateTime.now(), 0.0)
        // The position built from this fix is what the certification remark's location is taken
        // from.
        app.applicationState.eldPos = EldPos(fix, 0.0, false, null, app.coroutineDispatcherProvider)
        // OK certifies the DVIR shown on the summary.
        screen.findViewById<Button>(R.id.okBtn).performClick()

        // `waitFor` returns whether the activity started finishing before it gave up.
        assertTrue(support.waitFor { screen.isFinishing })
        val certified = app.dvirDbHelper.getAll().single()
        assertEquals(DvirStatus.CERTIFIED, certified.status)
        assertEquals("Air leak", certified.dvirForms.single().areas.single().dvirPoints.single().comment)
        assertTrue(shadowOf(support.app).broadcastIntents.any { it.action == "com.solnonia.intent.action.HOS_DVIR_RESULT" })
        // The certified DVIR's PDF file, looked up for English, must start with the PDF header.
        assertTrue(VtFileUtils.getDvirFile(support.app, certified, session.username, VtLanguage.ENGLISH).readText().startsWith("%PDF"))
        // The completion remark tells of the inspection in its note, and keeps the position's name.
        assertTrue(support.waitFor { session.rHosAlg.hosList.any { it.eventType == Remark && it.note.startsWith("Pre-trip inspection completed") } })
        // `single` also asserts that certifying wrote exactly one remark.
        val remark = session.rHosAlg.hosList.single { it.eventType == Remark }
        assertEquals("0mi NNE Denver, CO", remark.location)
    }

    @Test
    fun theHtmlPdfHeadsTheFormOfATruckNotStoredOnTheDeviceWithNone() {
        chooseForm { dvir ->
            dvir.dvirForms.single().areas = listOf(DvirArea().apply {
                dvirPoints = listOf(DvirPoint().apply { name = "Brakes"; value = TriStateValue.PASSED })
            })
            app.dvirDbHelper.update(dvir)
        }
        // Truck 12 is on the day's log but not among the stored equipment.
        val dvir = app.dvirDbHelper.getAll().single()
        val session = app.applicationState.foregroundSession
        // Built by hand from the app component's dependencies, so only body generation runs, not a
        // full PDF job.
        val creator = DvirHtmlPdfCreator(
            support.app, app.appUtils, app.accountPropertyUtil, app.applicationScope, app.applicationState, app.devicePrefs,
            app.coroutineDispatcherProvider, app.driverDailyUtil, app.dvirUtil, app.equipmentUtil, app.userUtils
        )
        val body = runBlocking {
            // The models must be prepared before `parseDvirBody` reads them, so both calls run in
            // order in one `runBlocking`.
            creator.prepareDvirPdfModels(session.driverDailyCache.getDaily(dvir.startTime), session, listOf(dvir))
            creator.parseDvirBody()
        }
        // Without a stored equipment record, the form's heading falls back to the "none" string.
        assertTrue(body.contains("<h3>${support.app.getString(R.string.none)}</h3>"))
    }
}
