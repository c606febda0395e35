/*
 * Runs one ordered scenario over AddOrEditJobSiteActivity and JobSiteListActivity, checking what
 * they leave in jobSiteDbHelper and on the FleetServerStub. The scenario adds two sites, lists
 * them, edits one, has an invalid site refused, waits for the sync, and deletes one. Each step
 * depends on rows created by the steps before it, so the steps can't be reordered or split into
 * separate tests.
 */
package com.solnonia.hvat.jobsite

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hvat.JobsTestSupport
import com.solnonia.vtlib.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JobSitesTest {
    private val support = JobsTestSupport()
    /**
     * A getter that reads the helper from the app graph on each use.
     */
    private val jobSites get() = support.app.appComponent.jobSiteDbHelper

    @After
    fun stop() = support.stop()

    /** Fills the add-or-edit screen and taps OK; answers the screen. */
    private fun save(name: String, address: String, jobSiteId: Long = 0): AddOrEditJobSiteActivity {
        val intent = Intent(support.app, AddOrEditJobSiteActivity::class.java).putExtra("jobSiteId", jobSiteId)
        val screen = Robolectric.buildActivity(AddOrEditJobSiteActivity::class.java, intent).setup().get()
        screen.findViewById<EditText>(R.id.add_jobsite_name).setText(name)
        screen.findViewById<EditText>(R.id.add_jobsite_street_address).setText(address)
        screen.findViewById<Button>(R.id.add_jobsite_ok).performClick()
        // Idling runs the main-looper work posted by the OK click before callers check isFinishing
        // or the stored rows.
        support.idle()
        return screen
    }

    @Test
    fun jobSitesAreAddedListedEditedCheckedDeletedAndSynced() {
        support.signIn()
        val first = save("Quarry", "1 Rock Rd")
        assertTrue(first.isFinishing)
        // The screen returns the new site's local id under "jobSiteId"; the edit step later uses
        // it.
        val firstId = shadowOf(first).resultIntent.getLongExtra("jobSiteId", 0)
        assertEquals(Activity.RESULT_OK, shadowOf(first).resultCode)
        save("Plant", "2 Mill St")

        // The list shows both, the add button is offered to an admin.
        val list = Robolectric.buildActivity(JobSiteListActivity::class.java).setup().get()
        val listView = list.findViewById<ListView>(android.R.id.list)
        // The list loads in the background, so the test polls for it: two rows, one for each save.
        assertTrue(support.waitFor { listView.adapter.count == 2 })
        // The default signIn grants PERM_IS_ACCOUNT_ADMIN, which is why the add button is expected
        // to be shown.
        assertTrue(list.findViewById<Button>(R.id.add_jobsite_btn).isShown)

        // Editing shows the stored values and saves the change in place.
        val edit = Robolectric.buildActivity(
            AddOrEditJobSiteActivity::class.java,
            Intent(support.app, AddOrEditJobSiteActivity::class.java).putExtra("jobSiteId", firstId)
        ).setup().get()
        // This screen only checks that the stored name is filled in; the save itself goes through
        // a fresh screen in save().
        assertEquals("Quarry", edit.findViewById<EditText>(R.id.add_jobsite_name).text.toString())
        save("Quarry North", "1 Rock Rd", firstId)
        // Looking up the same local id shows the edit changed the existing row rather than adding
        // a new one.
        assertEquals("Quarry North", jobSites[firstId]!!.name)

        // An empty address is refused with the app's error and nothing is saved.
        val refused = save("No address", "   ")
        assertFalse(refused.isFinishing)
        assertTrue(refused.supportFragmentManager.fragments.any { it is DialogFragment })
        // Still two rows: the two saved sites, with the refused one not added.
        assertEquals(2, jobSites.getAll().size)

        // Both reach the stand-in server.
        assertTrue(support.waitFor { support.serverGet("api/v1/jobsites").let { "Quarry North" in it && "Plant" in it } })

        // Deleting after the confirmation marks the site for deletion and drops it from the list.
        val row = (0 until listView.adapter.count).map { listView.adapter.getView(it, null, listView) }
            .first { it.findViewById<TextView>(R.id.jobsiteName).text == "Plant" }
        row.findViewById<Button>(R.id.jobsiteDeleteBtn).performClick()
        support.idle()
        val confirm = list.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        (confirm.dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        support.idle()
        assertTrue(support.waitFor { listView.adapter.count == 1 })
        // A deleted site may stay in the database while its restState marks it for deletion; the
        // test only requires that no Plant row remains with restState NONE.
        assertTrue(jobSites.getAll().none { it.name == "Plant" && it.restState == RestState.NONE })
    }
}
