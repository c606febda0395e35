/*
 * Shows a list of job sites from a content provider, sorted by full address, and lets users
 * authorized to edit add a site, edit one, delete one or start a work order from it. Rows flow
 * from the provider through a CursorLoader into the inner cursor adapter, which binds each row and
 * sends button taps back to the fragment's navigation and delete methods. Deleting takes two
 * steps: a confirmation dialog targets this fragment, and on OK the site is marked DELETING
 * locally and an incremental job-site sync is requested. Sync callbacks and a pending-sync check
 * switch the empty text and refresh item between loading and idle, while a user-table observer
 * recomputes edit rights; both are registered in onResume and removed in onPause.
 */
package com.solnonia.hvat.jobsite

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CursorAdapter
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hvat.workorder.AddOrEditWorkOrderActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.util.UpdateSelectedDateTextView
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtListFragment

class JobSiteListFragment : VtListFragment(), LoaderManager.LoaderCallbacks<Cursor>, SyncListener {

    /**
     * Cached edit-authorization result, set in onCreateView and by userObserver and read by the
     * adapter on every bind, so rows show a change only when they are rebound.
     */
    private var powerUser: Boolean = false
    private lateinit var addNewJobSite: Button
    private lateinit var emptyTextView: TextView
    /**
     * The only loader ID onCreateLoader accepts; any other ID makes it throw.
     */
    private var JOBSITE_LOADER_ID: Int = 0
    private lateinit var jobSiteCursorAdapter: JobSiteCursorAdapter
    private lateinit var selectedDate: TextView

    /**
     * Request code the delete confirmation dialog carries back into onActivityResult.
     */
    private val REQUEST_CODE_DELETE = 1

    private lateinit var devicePrefs: VtDevicePreferences

    private lateinit var jobSiteDbHelper: JobSiteDbHelper

    private lateinit var syncHelper: SyncHelper

    private lateinit var userUtils: UserUtils

    private lateinit var resolver: ContentResolver

    /**
     * Sync events for job sites alone or for all object types drive the spinner; events for other
     * types are ignored, except that onSyncComplete still refreshes the date label.
     */
    private val serverObjectTypes = listOf(ServerObjectType.JOB_SITE, ServerObjectType.ALL)

    /**
     * The no-argument Handler ties delivery to the looper of the thread that constructs the
     * fragment; each change recomputes edit rights and shows or hides the add button.
     */
    private val userObserver: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            powerUser = userUtils.isAuthorizedToEdit(userServerId)
            addNewJobSite.visibility = if (powerUser) { View.VISIBLE } else { View.GONE }
        }

        // The single-argument callback delegates with a null URI so both callback forms share one
        // body.
        override fun onChange(selfChange: Boolean) = onChange(selfChange, null)
    }

    override fun onSyncStarted(syncId: Long, syncObjectType: ServerObjectType, count: Int) {
        if (serverObjectTypes.contains(syncObjectType)) { startSpinner() }
    }

    override fun onSyncComplete(syncId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, extra: Int?) {
        if (serverObjectTypes.contains(syncObjectType)) { stopSpinner() }

        // Runs after every completed sync regardless of its type, re-rendering the selected-date
        // label against the current time.
        UpdateSelectedDateTextView.updateSelectedDateTextView(
            selectedDate,
            userPrefs,
            DateTime.now()
        )
    }

    override fun onSyncCancelled(syncId: Long, syncObjectType: ServerObjectType) {
        if (serverObjectTypes.contains(syncObjectType)) { stopSpinner() }
    }

    override fun onSyncTimeout(syncId: Long, syncObjectType: ServerObjectType) {
        if (serverObjectTypes.contains(syncObjectType)) { stopSpinner() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // retainInstance keeps this object and its lateinit helpers across configuration changes,
        // while views are still rebuilt in onCreateView.
        retainInstance = true

        devicePrefs = appComponent.devicePrefs
        jobSiteDbHelper = appComponent.jobSiteDbHelper
        syncHelper = appComponent.syncHelper
        userUtils = appComponent.userUtils
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.jobsite_list, container, false)

        // Assigned here because onResume and onPause, which use it, run after onCreateView.
        resolver = appContext.contentResolver
        powerUser = userUtils.isAuthorizedToEdit(userServerId)

        addNewJobSite = view.findViewById(R.id.add_jobsite_btn)
        addNewJobSite.setOnClickListener { addNewJobSite() }
        addNewJobSite.visibility = if (powerUser) { View.VISIBLE } else { View.GONE }

        emptyTextView = view.findViewById(android.R.id.empty)

        selectedDate = view.findViewById(R.id.tvSelectedDate)

        jobSiteCursorAdapter = JobSiteCursorAdapter(requireContext(), null)
        listAdapter = jobSiteCursorAdapter
        setHasOptionsMenu(true)

        // Each view creation requests a full user sync and an incremental job-site sync; results
        // reach the screen through the provider, loader and sync callbacks, not through return
        // values.
        syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
        syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // A loader with this ID that survives but has been reset is restarted so a new query runs;
        // otherwise initLoader reuses an existing loader's data or creates a new one.
        val existingLoader = loaderManager.getLoader<Cursor>(JOBSITE_LOADER_ID)
        if (existingLoader != null && existingLoader.isReset) {
            loaderManager.restartLoader(JOBSITE_LOADER_ID, null, this)
        } else {
            loaderManager.initLoader(JOBSITE_LOADER_ID, null, this)
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        // notifyForDescendants is false, so only changes notified on exactly this URI reach the
        // observer.
        resolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, userObserver)

        // Spinner state is recomputed on resume because sync callbacks are not received while the
        // listener is removed during pause.
        updateProgress()
        syncHelper.addSyncListener(this)
    }

    override fun onPause() {
        super.onPause()

        resolver.unregisterContentObserver(userObserver)
        syncHelper.removeSyncListener(this)
    }

    private var optionsMenu: Menu? = null

    /**
     * The menu is kept so the spinner methods can swap the refresh item's action view; until this
     * runs optionsMenu is null and those methods change only the empty text.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        optionsMenu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_refresh -> {
                // The spinner is shown at once instead of waiting for onSyncStarted.
                startSpinner()
                syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
                syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Loading state shows the loading text and an indeterminate progress view on the refresh item;
     * stopSpinner reverts both by clearing the action view.
     */
    private fun startSpinner() {
        emptyTextView.setText(R.string.jobsite_loading)
        optionsMenu?.findItem(R.id.menu_refresh)?.setActionView(R.layout.actionbar_indeterminate_progress)
    }

    private fun stopSpinner() {
        emptyTextView.setText(R.string.jobsite_no_jobsites)
        optionsMenu?.findItem(R.id.menu_refresh)?.actionView = null
    }

    private fun updateProgress() {
        if (syncHelper.isJobSitesSyncPending(userSession)) { startSpinner() }
        else { stopSpinner() }
    }

    private fun addNewJobSite() {
        Intent(activity, AddOrEditJobSiteActivity::class.java).let { startActivity(it) }
    }

    private fun deleteJobSite(jobSiteId: Long) {
        // Deletion is local first: the DELETING state removes the row from the non-debug query,
        // and the incremental sync then carries the change onward.
        jobSiteDbHelper.updateRestState(jobSiteId, RestState.DELETING)
        syncHelper.syncJobSites(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    private fun createWorkOrder(site: JobSite) {
        val intent = Intent(activity, AddOrEditWorkOrderActivity::class.java)
        // Uses the same "jobSiteId" key as editJobSite, the delete dialog bundle and
        // onActivityResult.
        intent.putExtra("jobSiteId", site.id)
        startActivity(intent)
    }

    private fun editJobSite(site: JobSite) {
        val intent = Intent(activity, AddOrEditJobSiteActivity::class.java)
        intent.putExtra("jobSiteId", site.id)
        startActivity(intent)
    }

    companion object {
        fun newInstance() = JobSiteListFragment().apply { arguments = Bundle() }
    }

    override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<Cursor> {
        val selection: String?
        val selectionArgs: Array<String>?

        if (devicePrefs.isDebugMode) {
            selection = null
            selectionArgs = null
        } else {
            selection = "restState != ?"
            selectionArgs = arrayOf(RestState.DELETING.name)
        }

        if (loaderId == JOBSITE_LOADER_ID) {
            return CursorLoader(
                requireContext(),
                VtContract.DbJobSite.JOBSITE_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "fullAddress ASC"
            )
        }

        throw IllegalArgumentException("No loader found for Id: $loaderId")
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // changeCursor swaps the adapter to the new result set and closes the previous cursor.
        jobSiteCursorAdapter.changeCursor(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Drops the adapter's cursor when the loader resets so no stale cursor stays bound.
        jobSiteCursorAdapter.changeCursor(null)
    }

    fun deleteJobSiteDialog(jobSite: JobSite) {
        val bundle = Bundle()
        // onActivityResult reads the id back from the result intent under this same key.
        bundle.putLong("jobSiteId", jobSite.id)

        val title = getString(R.string.delete_jobsite)
        val message = String.format(
            getString(R.string.delete_jobsite_message),
            jobSite.fullAddress
        )

        val ok = getString(R.string.ok)
        val cancel = getString(android.R.string.cancel)

        ConfirmationDialog.newInstance(
                title,
                message,
                ok,
                cancel,
                bundle
        ).apply {
            // Makes this fragment the dialog's target so its result arrives in onActivityResult
            // tagged with REQUEST_CODE_DELETE.
            setTargetFragment(this@JobSiteListFragment, REQUEST_CODE_DELETE)
            show(this@JobSiteListFragment.parentFragmentManager, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for the delete request acts; a missing intent or extra yields 0 as the
        // id.
        if (requestCode == REQUEST_CODE_DELETE && resultCode == Activity.RESULT_OK) {
            deleteJobSite(data?.getLongExtra("jobSiteId", 0) ?: 0)
        }
    }

    /**
     * Flag 0 passes no auto-requery or observer flags, so fresh data comes only from the loader
     * through changeCursor.
     */
    private inner class JobSiteCursorAdapter(context: Context, c: Cursor?) : CursorAdapter(context, c, 0) {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val holder = view.tag as Holder? ?: Holder(view)

            // Backgrounds alternate by cursor position: positions 0 and 2 get the even drawable, 1
            // and 3 the odd one.
            val bgResource = rowBackgrounds[cursor.position % 2]
            view.setBackgroundResource(bgResource)

            // The listeners below capture this model, so a tap acts on the row data as it was at
            // bind time.
            val site = jobSiteDbHelper.cursorToModel(cursor)
            holder.fullAddress.text = site.fullAddress
            holder.jobSiteName.text = site.name

            // All three action buttons follow the cached powerUser flag; hidden buttons keep their
            // listeners but cannot be tapped.
            holder.createWorkOrderBtn.visibility = if (powerUser) { View.VISIBLE } else { View.GONE }
            holder.deleteJobSiteBtn.visibility = if (powerUser) { View.VISIBLE } else { View.GONE }
            holder.editJobSiteBtn.visibility = if (powerUser) { View.VISIBLE } else { View.GONE }

            holder.createWorkOrderBtn.setOnClickListener { createWorkOrder(site) }
            holder.deleteJobSiteBtn.setOnClickListener { deleteJobSiteDialog(site) }
            holder.editJobSiteBtn.setOnClickListener { editJobSite(site) }
        }

        /**
         * newView only inflates the row; CursorAdapter then calls bindView for content, and reuses
         * the row later through bindView alone.
         */
        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View =
                inflater.inflate(R.layout.jobsite_list_row, parent, false)

        private inner class Holder(row: View) {
            internal val fullAddress: TextView = row.findViewById(R.id.jobsiteFullAddress)
            internal val jobSiteName: TextView = row.findViewById(R.id.jobsiteName)
            internal val createWorkOrderBtn: Button = row.findViewById(R.id.jobsiteCreateWorkOrderBtn)
            internal val deleteJobSiteBtn: Button = row.findViewById(R.id.jobsiteDeleteBtn)
            internal val editJobSiteBtn: Button = row.findViewById(R.id.jobsiteEditJobSiteBtn)
        }
    }
}
