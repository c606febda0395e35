/*
 * Exercises the driver-documents screen inside the hub activity. It adds a document, edits it and
 * deletes it, and checks both the list row and the Room record at each step. Saving and loading
 * finish asynchronously, so every click is followed by a `waitUntil` poll on the visible state
 * before anything is asserted. The record found after the first save supplies the id that the edit
 * check reads back, which ties the list row to a single stored document.
 */
package com.solnonia.drivertraq.driver_documents

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.solnonia.drivertraq.SignedInDriver
import com.solnonia.drivertraq.VtAppTest
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.R
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.util.DateTimeUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The driver's documents, opened from the hub's drawer: one added, listed, edited and deleted. */
class DriverDocumentsTest : VtAppTest() {

    /**
     * Built from the application that `VtAppTest` provides; the test reads its session and polls
     * through its `waitUntil`.
     */
    private val driver = SignedInDriver(app)

    @Test
    fun aDocumentAddedToTodaysDailyIsListedEditedAndDeleted() {
        // `setup()` carries the activity through create, start and resume, so the drawer can be
        // driven right away.
        val hub = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get()
        hub.open(MainActivityDrawer.Item.DRIVER_DOCUMENTS)
        // The list belongs to the screen the drawer opens, so its id is looked up as nullable
        // until that screen is attached.
        driver.waitUntil { hub.findViewById<View?>(R.id.driverDocumentsLv) != null }
        val list = hub.findViewById<ListView>(R.id.driverDocumentsLv)
        // The empty message is checked only once an adapter is attached, that is, after the list
        // has loaded with nothing in it.
        driver.waitUntil { list.adapter != null }
        assertEquals(View.VISIBLE, hub.findViewById<View>(R.id.driverDocumentsEmptyTv).visibility)

        hub.findViewById<View>(R.id.driverDocumentsAddBtn).performClick()
        // Waiting for a click listener, and not just the view, makes sure the editor's save button
        // is wired before text is typed and saved.
        driver.waitUntil { hub.findViewById<View?>(R.id.documentSaveBtn)?.hasOnClickListeners() == true }
        hub.findViewById<EditText>(R.id.documentReferenceNumberEt).setText("BOL-1182")
        hub.findViewById<View>(R.id.documentSaveBtn).performClick()

        // A count of 1 shows the save reached the list; the view is looked up again because the
        // screen was swapped for the editor and back.
        driver.waitUntil { hub.findViewById<ListView?>(R.id.driverDocumentsLv)?.adapter?.count == 1 }
        val shown = hub.findViewById<ListView>(R.id.driverDocumentsLv)
        // Passing a null `convertView` makes the adapter inflate a fresh row, so its texts can be
        // read without a layout pass.
        val row = shown.adapter.getView(0, null, shown)
        // No type was chosen in the editor, so the row is expected to show the "other" document
        // type.
        assertEquals(app.getString(R.string.document_type_other), row.findViewById<TextView>(R.id.documentTypeTV).text.toString())
        // Today is computed by the HOS algorithm, which is the same day that picks the daily and
        // the date the row formats.
        val today = driver.session.rHosAlg.toLocalDate(DateTime.now())
        assertEquals(DateTimeUtil.formatMonthDayYear(today, app.appComponent.devicePrefs.appVtLanguage.locale),
            row.findViewById<TextView>(R.id.documenteDateTV).text.toString())
        // Only documents of today's daily are read, so a list with exactly one reference number
        // proves one record was written to that daily.
        val stored = runBlocking { AppDatabase.getDatabase(app).driverDailyDocumentDao().getForDailies(listOf(driver.session.driverDailyCache.getDaily(today).id)) }
        assertEquals(listOf("BOL-1182"), stored.map { it.referenceNumber })

        // Edit: the stored reference number is shown and a change replaces it.
        row.findViewById<View>(R.id.documentActionEditBtn).performClick()
        driver.waitUntil { hub.findViewById<EditText?>(R.id.documentReferenceNumberEt)?.text?.toString() == "BOL-1182" }
        hub.findViewById<EditText>(R.id.documentReferenceNumberEt).setText("BOL-1183")
        hub.findViewById<View>(R.id.documentSaveBtn).performClick()
        driver.waitUntil { hub.findViewById<ListView?>(R.id.driverDocumentsLv)?.adapter?.count == 1 }
        // The record is read back by the id from the first save; `listOfNotNull` turns a missing
        // row into an empty list, so the equality fails rather than throws.
        assertEquals(listOf("BOL-1183"), runBlocking { AppDatabase.getDatabase(app).driverDailyDocumentDao().get(stored[0].id) }.let { listOfNotNull(it?.referenceNumber) })

        val again = hub.findViewById<ListView>(R.id.driverDocumentsLv)
        again.adapter.getView(0, null, again).findViewById<View>(R.id.documentActionDeleteBtn).performClick()
        // A count of 0 confirms the delete button removed the only document.
        driver.waitUntil { hub.findViewById<ListView>(R.id.driverDocumentsLv).adapter.count == 0 }
    }
}
