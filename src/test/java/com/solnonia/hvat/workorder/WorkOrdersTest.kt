/*
 * Runs the work-order screens under Robolectric with JobsTestSupport, which signs in, idles, polls
 * with waitFor and reads or posts to the server. Helpers insert job sites and work orders straight
 * into the app's databases, build the check-in screen for an order id and confirm the latest
 * dialog fragment. The tests click through listing, check-in, signature, photos, check-out, close
 * and sync, and check the database and the server. After each test the support is stopped,
 * FileProvider's root cache is cleared and the user's work orders are deleted.
 */
package com.solnonia.hvat.workorder

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hvat.JobsTestSupport
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.WorkOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WorkOrdersTest {
    private val support = JobsTestSupport()
    /**
     * A getter, so each access reads appComponent from the current app.
     */
    private val component get() = support.app.appComponent

    /** The provider's database can outlive a test on this host, so each test's work orders go with it. */
    @After
    fun stop() {
        support.stop()
        // Also called before photos are taken, so no test resolves a URI against another test's
        // folders.
        forgetFileProviderRoots()
        component.workOrderDbHelper.deleteByUserServerId(support.userServerId)
    }

    /** FileProvider keeps the roots it first saw for the whole process; each test has its own folders. */
    private fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /**
     * Inserts the order for the signed-in user and returns its id after the insert.
     */
    private fun workOrder(siteId: Long, start: DateTime, description: String) = WorkOrder().apply {
        jobSiteId = siteId
        requestedStartTime = start
        userServerId = support.userServerId
        this.description = description
        component.workOrderDbHelper.insert(this)
    }.id

    private fun site() = JobSite().apply { name = "Quarry"; fullAddress = "1 Rock Rd"; component.jobSiteDbHelper.insert(this) }.id

    private fun checkInScreen(id: Long) = Robolectric.buildActivity(
        CheckInActivity::class.java, Intent(support.app, CheckInActivity::class.java).putExtra("workOrderId", id)
    ).setup().get()

    /**
     * Null until the list has an adapter, so waitFor simply keeps polling until loading is done.
     */
    private fun listed(list: Activity) = list.findViewById<ListView>(android.R.id.list).adapter?.count

    private fun confirm(activity: FragmentActivity) {
        // Takes the most recently added dialog fragment, which is the confirmation the last click
        // opened.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        support.idle()
    }

    @Test
    fun todaysWorkOrderIsListedThenCheckedInSignedCheckedOutClosedAndSynced() {
        support.signIn()
        val siteId = site()
        val todays = workOrder(siteId, DateTime.now(), "Pour the slab")
        // Three days old, so the today filter must leave it out: 2 listed before the filter, 1
        // after.
        workOrder(siteId, DateTime.now().minus(Duration.standardDays(3)), "Old job")

        // The list opens on all days; with "today" chosen, only today's order is listed.
        val lists = Robolectric.buildActivity(WorkOrderListActivity::class.java).setup()
        assertTrue(support.waitFor { listed(lists.get()) == 2 })
        shadowOf(lists.get()).clickMenuItem(R.id.menu_workorders_display_today)
        assertTrue(support.waitFor { listed(lists.get()) == 1 })
        // The choice is kept: the list opened again shows today only.
        lists.pause().stop()
        val again = Robolectric.buildActivity(WorkOrderListActivity::class.java).setup().get()
        assertTrue(support.waitFor { listed(again) == 1 })

        val screen = checkInScreen(todays)
        screen.findViewById<View>(R.id.checkInButton).performClick()
        assertTrue(component.checkUtils.isCheckedIn(component.workOrderDbHelper[todays]))
        Thread.sleep(1100)

        // The worker signs on the signature screen.
        screen.findViewById<View>(R.id.changeWorkerSignatureBtn).performClick()
        // The button starts the signature activity for a result. The test answers it with a Base64
        // PNG of a 4×4 bitmap.
        val signing = shadowOf(screen).nextStartedActivityForResult
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(screen).receiveResult(
            signing.intent, Activity.RESULT_OK,
            Intent().putExtra("EXTRA_SIGNATURE_RESULT_KEY", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
        )
        support.idle()

        // Check-out asks for confirmation; confirm presses OK on it and idles.
        screen.findViewById<View>(R.id.checkOutButton).performClick()
        support.idle()
        confirm(screen)
        assertTrue(!component.checkUtils.isCheckedIn(component.workOrderDbHelper[todays]))

        val close = screen.findViewById<View>(R.id.workOrderCloseBtn)
        // Close must be enabled by this point, after signing and check-out.
        assertTrue(close.isEnabled)
        close.performClick()
        support.idle()
        confirm(screen)
        assertTrue(component.workOrderDbHelper[todays]!!.isCompleted)
        // Back on the list, the closed order is sent to the stand-in server.
        Robolectric.buildActivity(WorkOrderListActivity::class.java).setup()
        // Opening the list starts the sync. waitFor polls the server until the closed order's
        // description appears.
        assertTrue(support.waitFor { "Pour the slab" in support.serverGet("api/v1/workorders") })
    }

    @Test
    fun photosTakenOnTheCheckInScreenAreStoredShownAndSent() {
        support.signIn()
        shadowOf(support.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The pictures folder lies in external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        // Cleared after external storage is moved, so FileProvider picks up roots under the new
        // location.
        forgetFileProviderRoots()
        val id = workOrder(site(), DateTime.now(), "Pour the slab")
        val screen = checkInScreen(id)
        // Two photos, so the stored media, the count shown and the uploads can each be checked as
        // 2.
        repeat(2) {
            screen.findViewById<View>(R.id.btnCamera).performClick()
            // The camera writes its photo where the screen asks (the stream is left open: Robolectric
            // can't close a provider's file on this JDK), then answers OK.
            val camera = shadowOf(screen).nextStartedActivityForResult.intent
            // The output extra is the content URI the screen asked the camera to write. Writing
            // through it creates the file the order then lists.
            val photo = support.app.contentResolver.openOutputStream(camera.getParcelableExtra<Uri>("output")!!)!!
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo)
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, Intent())
        }
        val media = component.workOrderDbHelper[id]!!.media
        assertTrue(media.size == 2 && media.all { File(it.absolutePath).isFile })
        // A fresh check-in screen is built, so the count is read from the stored order and not
        // from the first screen's state.
        assertEquals("2", checkInScreen(id).findViewById<TextView>(R.id.txtImageCount).text.toString())
        // On the list the order is sent: its photos are uploaded and the order names them.
        Robolectric.buildActivity(WorkOrderListActivity::class.java).setup()
        // Each photo appears in the order JSON as a filename beginning IMG_, and the media
        // endpoint holds two JPEG uploads.
        assertTrue(support.waitFor { Regex("\"filename\":\"IMG_").findAll(support.serverGet("api/v1/workorders")).count() == 2 })
        assertEquals(2, Regex("image/jpeg").findAll(support.serverGet("api/v1/media")).count())
        // The sync has stored the server's answer before the test ends.
        assertTrue(support.waitFor { component.workOrderDbHelper[id]!!.serverId != 0L })
    }

    @Test
    fun aJobSitePickedOnANewWorkOrderIsKeptWhenTheScreenIsRecreated() {
        support.signIn()
        site()
        val depot = JobSite().apply { name = "Depot"; fullAddress = "2 Yard St"; component.jobSiteDbHelper.insert(this) }.id
        // Typing Dep filters to the one matching site. Picking it and then recreating the screen
        // must keep that site's id for the saved order.
        val screen = Robolectric.buildActivity(AddOrEditWorkOrderActivity::class.java).setup()
        val jobSite = screen.get().findViewById<AutoCompleteTextView>(R.id.workOrderJobSite)
        jobSite.setText("Dep")
        assertTrue(support.waitFor { jobSite.adapter.count == 1 })
        jobSite.showDropDown()
        support.idle()
        // listSelection followed by performCompletion picks the first dropdown entry, as a tap
        // would.
        jobSite.listSelection = 0
        jobSite.performCompletion()

        // The screen is turned before the order is saved.
        screen.recreate()
        support.idle()
        screen.get().findViewById<TextView>(R.id.workOrderTaskDescriptionEt).text = "Fix the gate"
        screen.get().findViewById<View>(R.id.workOrderOkBtn).performClick()
        assertEquals(depot, component.workOrderDbHelper.getAll().single { it.description == "Fix the gate" }.jobSiteId)
    }

    @Test
    fun aWorkOrderTheServerSendsWithANullFieldIsStoredWithAnEmptyOne() {
        support.signIn()
        // The server offers an order whose Ticket field is JSON null. Opening the list fetches it.
        support.serverPost("api/v1/workorders", """[{"description":"Haul gravel","userServerId":7,"fields":{"Ticket":null}}]""")
        Robolectric.buildActivity(WorkOrderListActivity::class.java).setup()
        // A lambda, so each call reads the database again while waitFor polls.
        val stored = { component.workOrderDbHelper.getAll().singleOrNull { it.description == "Haul gravel" } }
        assertTrue(support.waitFor { stored() != null })
        // The null field is stored and read back as an empty string.
        assertEquals("", stored()!!.getField("Ticket"))
    }
}
