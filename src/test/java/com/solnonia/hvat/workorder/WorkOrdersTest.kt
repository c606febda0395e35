package com.solnonia.hvat.workorder

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hvat.JobsTestSupport
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.WorkOrder
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class WorkOrdersTest {
    private val support = JobsTestSupport()
    private val component get() = support.app.appComponent

    @After
    fun stop() = support.stop()

    private fun workOrder(siteId: Long, start: DateTime, description: String) = WorkOrder().apply {
        jobSiteId = siteId
        requestedStartTime = start
        userServerId = support.userServerId
        this.description = description
        component.workOrderDbHelper.insert(this)
    }.id

    private fun listed(list: Activity) = list.findViewById<ListView>(android.R.id.list).adapter?.count

    private fun confirm(activity: FragmentActivity) {
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        support.idle()
    }

    @Test
    fun todaysWorkOrderIsListedThenCheckedInSignedCheckedOutClosedAndSynced() {
        support.signIn()
        val siteId = JobSite().apply { name = "Quarry"; fullAddress = "1 Rock Rd"; component.jobSiteDbHelper.insert(this) }.id
        val todays = workOrder(siteId, DateTime.now(), "Pour the slab")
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

        val screen = Robolectric.buildActivity(
            CheckInActivity::class.java,
            Intent(support.app, CheckInActivity::class.java).putExtra("workOrderId", todays)
        ).setup().get()
        screen.findViewById<View>(R.id.checkInButton).performClick()
        assertTrue(component.checkUtils.isCheckedIn(component.workOrderDbHelper[todays]))
        Thread.sleep(1100)

        // The worker signs on the signature screen.
        screen.findViewById<View>(R.id.changeWorkerSignatureBtn).performClick()
        val signing = shadowOf(screen).nextStartedActivityForResult
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(screen).receiveResult(
            signing.intent, Activity.RESULT_OK,
            Intent().putExtra("EXTRA_SIGNATURE_RESULT_KEY", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
        )
        support.idle()

        screen.findViewById<View>(R.id.checkOutButton).performClick()
        support.idle()
        confirm(screen)
        assertTrue(!component.checkUtils.isCheckedIn(component.workOrderDbHelper[todays]))

        val close = screen.findViewById<View>(R.id.workOrderCloseBtn)
        assertTrue(close.isEnabled)
        close.performClick()
        support.idle()
        confirm(screen)
        assertTrue(component.workOrderDbHelper[todays]!!.isCompleted)
        // Back on the list, the closed order is sent to the stand-in server.
        Robolectric.buildActivity(WorkOrderListActivity::class.java).setup()
        assertTrue(support.waitFor { "Pour the slab" in support.serverGet("api/v1/workorders") })
    }
}
