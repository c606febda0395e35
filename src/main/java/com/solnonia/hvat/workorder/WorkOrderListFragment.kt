/*
 * Shows the current user's work orders in a list backed by a cursor loader, and lets the user
 * sync, filter, create, check in, edit, navigate to and delete them. Each filter is built into the
 * loader's SQL selection in onCreateLoader. The filters are: all users or only this user, closed
 * or open only, and all days, today or a picked date. Any change to a filter restarts the loader.
 * Content observers, a preference listener and sync callbacks are registered in onResume and
 * removed in onPause, and they keep the spinner, the power-user controls and the query current.
 * The chosen day view is saved to private shared preferences on pause and to the instance state
 * bundle, and both are read back in onCreate.
 */
package com.solnonia.hvat.workorder

import android.app.Dialog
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
import android.widget.DatePicker
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.util.UpdateSelectedDateTextView
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtListFragment
import java.util.Calendar

class WorkOrderListFragment : VtListFragment(), LoaderManager.LoaderCallbacks<Cursor>, SyncListener {

    /**
     * Nullable because it is only found in onCreateView, yet onSyncComplete passes it on at any
     * time while the listener is registered.
     */
    private var selectedDate: TextView? = null
    /**
     * Which day filter onCreateLoader applies. Restored from prefs and then from the instance
     * state in onCreate.
     */
    private var viewDate = ViewDate.ALL_DAYS
    /**
     * LocalDate(0) means no date has been picked yet. setDatePicker only presets the picker when
     * chosenDate is later than that value.
     */
    private var chosenDate: LocalDate = LocalDate(0)

    private lateinit var workOrderDbHelper: WorkOrderDbHelper
    private lateinit var jobSiteDbHelper: JobSiteDbHelper
    private lateinit var userUtils: UserUtils
    private lateinit var syncHelper: SyncHelper
    private lateinit var contentResolver: ContentResolver
    private lateinit var workOrderCursorAdapter: WorkOrderCursorAdapter
    private lateinit var emptyTextView: TextView
    private var optionsMenu: Menu? = null
    private lateinit var addNewWorkOrder: Button
    /**
     * Result of isAuthorizedToEdit for the signed-in user. It controls the add button, the
     * all-users menu item and each row's delete and edit buttons, so it is refreshed whenever the
     * user table changes.
     */
    private var isPowerUser = false
    private lateinit var dateTimeDialog: Dialog
    private lateinit var datePicker: DatePicker

    /**
     * Sync callbacks for other object types are ignored for the spinner, except that
     * onSyncComplete still refreshes the date text for every type.
     */
    private val serverObjectTypes = listOf(ServerObjectType.WORK_ORDER, ServerObjectType.ALL)

    /**
     * Registered for both the job site and user URIs in onResume. It tells them apart by the uri
     * argument.
     */
    private val observer = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // Rows look up their job site name and address at bind time, so a job site change
            // needs a requery to redraw the list.
            if (VtContract.DbJobSite.JOBSITE_CONTENT_URI == uri) {
                loaderManager.restartLoader(LOADER_WORKORDER, null, this@WorkOrderListFragment)
            } else {
                // Any other uri, including the null passed from the one-argument onChange, is
                // treated as a user change, and edit rights are checked again.
                this@WorkOrderListFragment.isPowerUser = userUtils.isAuthorizedToEdit(userServerId)
                addNewWorkOrder.visibility = if (this@WorkOrderListFragment.isPowerUser) View.VISIBLE else View.GONE
            }
        }

        override fun onChange(selfChange: Boolean) {
            // Sends the one-argument form into the branch above with a null uri, so it always
            // takes the user-refresh path.
            this.onChange(selfChange, null)
        }
    }

    private val userPrefChangeListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            // Skips the work when the fragment is detached, since getString and the loader manager
            // need an attached fragment.
            if (this@WorkOrderListFragment.isAdded) {
                if (key == getString(R.string.preference_workorder_display_closed_key)) {
                    // onCreateLoader reads this preference into the selection, so only a restart
                    // applies it. The check mark is then set from the stored value.
                    loaderManager.restartLoader(LOADER_WORKORDER, null, this@WorkOrderListFragment)
                    optionsMenu?.findItem(R.id.menu_workorders_display_closed)?.setChecked(userPrefs.workOrderDisplayClosed)
                } else if (key == getString(R.string.preference_workorder_display_all_users_key)) {
                    loaderManager.restartLoader(LOADER_WORKORDER, null, this@WorkOrderListFragment)
                    optionsMenu?.findItem(R.id.menu_workorders_display_all)?.setChecked(userPrefs.workOrderDisplayAllUsers)
                }
            }
        }
    }

    /**
     * Starts the spinner only for work-order or all-object syncs.
     */
    override fun onSyncStarted(syncId: Long, syncObjectType: ServerObjectType, extra: Int) {
        if (serverObjectTypes.contains(syncObjectType)) {
            startSpinner()
        }
    }

    override fun onSyncComplete(syncId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, count: Int?) {
        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }
        // Runs for every sync type, not only the tracked ones, so the date text is refreshed with
        // the current time.
        UpdateSelectedDateTextView.updateSelectedDateTextView(selectedDate, userPrefs, DateTime.now())
    }

    override fun onSyncCancelled(syncId: Long, syncObjectType: ServerObjectType) {
        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }
    }

    override fun onSyncTimeout(syncId: Long, syncObjectType: ServerObjectType) {
        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view saveViewState kept in the prefs; a saved instance state below takes precedence.
        appContext.getSharedPreferences(WORKORDER_PREF_FILENAME, Context.MODE_PRIVATE).let {
            // Falls back to the current default when nothing has been saved. The values are
            // written by saveViewState in onPause.
            viewDate = ViewDate.valueOf(it.getString(PREF_KEY_VIEW_DATE, null) ?: viewDate.name)
            chosenDate = LocalDate.parse(it.getString(PREF_KEY_CHOSEN_DATE, null) ?: chosenDate.toString())
        }
        // A bundle exists only when the fragment is recreated. Its values override the prefs read
        // above. For example, prefs holding CHOOSE_DATE and a bundle holding ALL_DAYS end up as
        // ALL_DAYS.
        savedInstanceState?.let {
            viewDate = ViewDate.valueOf(it.getString(PREF_KEY_VIEW_DATE, ViewDate.ALL_DAYS.name))
            chosenDate = LocalDate.parse(it.getString(PREF_KEY_CHOSEN_DATE) ?: "")
        }

        setHasOptionsMenu(true)

        // The helpers come from the app component here, before onCreateView uses them.
        contentResolver = appComponent.contentResolver
        jobSiteDbHelper = appComponent.jobSiteDbHelper
        syncHelper = appComponent.syncHelper
        userUtils = appComponent.userUtils
        workOrderDbHelper = appComponent.workOrderDbHelper
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        retainInstance = true
        val view = inflater.inflate(R.layout.workorder_list, container, false)
        emptyTextView = view.findViewById<TextView>(android.R.id.empty)
        selectedDate = view.findViewById<TextView>(R.id.tvSelectedDate)

        workOrderCursorAdapter = WorkOrderCursorAdapter(requireActivity(), null)

        listAdapter = workOrderCursorAdapter

        // Each time the view is created, users get a full sync and work orders an incremental one.
        // The spinner follows through onSyncStarted and onSyncComplete.
        syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
        syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // An existing loader that has been reset is restarted. Otherwise initLoader reuses a live
        // loader and its data, or creates one the first time.
        if (loaderManager.getLoader<Cursor>(LOADER_WORKORDER)?.isReset == true) {
            loaderManager.restartLoader(LOADER_WORKORDER, null, this)
        } else {
            loaderManager.initLoader(LOADER_WORKORDER, null, this)
        }

        // Edit rights are read once here. The observer updates them later when the user table
        // changes.
        isPowerUser = userUtils.isAuthorizedToEdit(userServerId)
        addNewWorkOrder = view.findViewById<Button>(R.id.workorderAddNewBtn).apply {
            setOnClickListener { launchCreateWorkOrder() }
            visibility = if (!isPowerUser) View.GONE else View.VISIBLE
        }

        setHasOptionsMenu(true)

        return view
    }

    override fun onResume() {
        super.onResume()
        // Another incremental work-order sync on each resume. The listeners below are registered
        // to match the unregister calls in onPause.
        syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
        contentResolver.registerContentObserver(VtContract.DbJobSite.JOBSITE_CONTENT_URI, false, observer)
        contentResolver.registerContentObserver(VtContract.DbUser.USER_CONTENT_URI, false, observer)
        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)
        // Sets the spinner from the pending-sync state, since callbacks fired while paused were
        // not received.
        updateProgress()
        // Added last, after the observers and the preference listener.
        syncHelper.addSyncListener(this)
    }

    override fun onPause() {
        super.onPause()
        contentResolver.unregisterContentObserver(observer)
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        syncHelper.removeSyncListener(this)
        // Persists the day view so that a new instance reads it back in onCreate.
        saveViewState()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Uses the same keys as the shared preferences, so onCreate can read either source the
        // same way.
        savedInstanceState.putString(PREF_KEY_VIEW_DATE, viewDate.name)
        savedInstanceState.putString(PREF_KEY_CHOSEN_DATE, chosenDate.toString())
    }

    /**
     * apply() writes to disk asynchronously. onCreate reads the same file and keys.
     */
    private fun saveViewState() {
        appContext.getSharedPreferences(WORKORDER_PREF_FILENAME, Context.MODE_PRIVATE).edit()
                .putString(PREF_KEY_VIEW_DATE, viewDate.name)
                .putString(PREF_KEY_CHOSEN_DATE, chosenDate.toString())
                .apply()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Kept so that the spinner, the preference listener and the date chooser can change menu
        // items later. All of those uses are null-safe.
        optionsMenu = menu

        // TODAY falls into the else branch, so exactly one of the three day items is checked.
        when (viewDate) {
            ViewDate.ALL_DAYS ->    menu.findItem(R.id.menu_workorders_display_all_days).setChecked(true)
            ViewDate.CHOOSE_DATE -> menu.findItem(R.id.menu_workorders_display_date).setChecked(true)
            else ->                 menu.findItem(R.id.menu_workorders_display_today).setChecked(true)
        }

        // Called directly so that visibility and check states are set as soon as the menu is
        // created.
        onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Shows the spinner at once rather than waiting for onSyncStarted, then runs the same
            // two syncs as onCreateView.
            R.id.menu_refresh -> {
                startSpinner()
                syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
                syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
                true
            }

            R.id.menu_workorders_display_all -> {
                // Only the preference is toggled here. The preference listener then restarts the
                // loader and updates the check mark.
                userPrefs.workOrderDisplayAllUsers = !item.isChecked
                true
            }

            R.id.menu_workorders_display_closed -> {
                userPrefs.workOrderDisplayClosed = !item.isChecked
                true
            }

            // The check mark, the filter and the loader restart are all handled here, because this
            // is not a preference and no listener runs for it.
            R.id.menu_workorders_display_today -> {
                item.isChecked = true
                viewDate = ViewDate.TODAY
                loaderManager.restartLoader(LOADER_WORKORDER, null, this)
                true
            }

            R.id.menu_workorders_display_date -> {
                // The date filter is applied only when the user confirms in the dialog, through
                // chooseDisplayDate.
                setDatePicker()
                true
            }

            R.id.menu_workorders_display_all_days -> {
                item.isChecked = true
                viewDate = ViewDate.ALL_DAYS
                loaderManager.restartLoader(LOADER_WORKORDER, null, this)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.menu_workorders).isVisible = true
        menu.findItem(R.id.menu_workorders_display_all).apply {
            isChecked = userPrefs.workOrderDisplayAllUsers
            // Only power users can choose to see every user's work orders.
            isVisible = isPowerUser
        }
        menu.findItem(R.id.menu_workorders_display_closed).isChecked = userPrefs.workOrderDisplayClosed
    }

    private fun startSpinner() {
        // The empty-list text doubles as a status line. It says loading while a sync runs and
        // shows the no-work-orders text otherwise.
        emptyTextView.setText(R.string.workorder_loading)
        // Replaces the refresh icon with an indeterminate progress view. stopSpinner clears it
        // with null.
        optionsMenu?.findItem(R.id.menu_refresh)?.setActionView(R.layout.actionbar_indeterminate_progress)
    }

    private fun stopSpinner() {
        emptyTextView.setText(R.string.workorder_no_workorders)
        optionsMenu?.findItem(R.id.menu_refresh)?.setActionView(null)
    }

    private fun updateProgress() {
        // Used on resume so that a sync already running shows the spinner.
        if (syncHelper.isWorkOrderSyncPending(userSession)) startSpinner() else stopSpinner()
    }

    private fun launchCreateWorkOrder() {
        requireActivity().startActivity(
                Intent(requireActivity(), AddOrEditWorkOrderActivity::class.java)
        )
    }

    /**
     * The activity receives the work order's id under the "workOrderId" extra. The edit launcher
     * uses the same key.
     */
    private fun launchCheckInActivity(order: WorkOrder) {
        requireActivity().startActivity(
                Intent(requireActivity(), CheckInActivity::class.java)
                        .putExtra("workOrderId", order.id)
        )
    }

    private fun launchEditActivity(order: WorkOrder) {
        requireActivity().startActivity(
                Intent(requireActivity(), AddOrEditWorkOrderActivity::class.java)
                        .putExtra("workOrderId", order.id)
        )
    }

    /**
     * Inner class so that rows can read isPowerUser, userPrefs and the database helpers of the
     * fragment.
     */
    inner class WorkOrderCursorAdapter(context: Context, c: Cursor?) : CursorAdapter(context, c, 0) {

        private val inflater: LayoutInflater
        /**
         * Alternating backgrounds, used only for NOT_STARTED rows.
         */
        private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)

        init {
            inflater = LayoutInflater.from(context)
        }

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            return inflater.inflate(R.layout.workorder_list_row, parent, false)
        }

        /**
         * The row's Holder is cached in its tag. A recycled row reuses the view lookups, and
         * listeners are set again on every bind.
         */
        override fun bindView(row: View, context: Context, cursor: Cursor) {
            val holder = (row.tag as? Holder) ?: Holder(row).also { row.tag = it }
            val order = workOrderDbHelper.cursorToModel(cursor)
            // A null userServerId disables check-in below and skips the first-view update.
            val hasServerId = order.userServerId != null
            val ownWorkOrder = order.userServerId == userPrefs.userServerId

            holder.descTv.text = order.description
            // One job site lookup per row on every bind. The result fills the name, note and
            // address fields.
            val site = jobSiteDbHelper.get(order.jobSiteId) as JobSite
            holder.jobSiteNameTv.text = site.name
            holder.jobSiteNoteTv.text = site.note

            // A job site added on this device may hold only its full address, so a missing city, state
            // or postal code shows empty. Example output: "Austin TX, 78701".
            val city = site.city.orEmpty().trim()
            val state = site.state.orEmpty().trim()
            val zip = site.postalCode.orEmpty().trim()
            holder.cityState.text = "%s %s, %s".format(city, state, zip)

            // A blank street falls back to the job site's full address.
            holder.streetAddress.text = if (!site.street.isNullOrBlank()) site.street else site.fullAddress

            // NEW, IN_PROGRESS and CLOSED get fixed colors. NOT_STARTED alternates by cursor
            // position: position 0 uses the even drawable and position 3 the odd one.
            when (order.status) {
                WorkOrder.WorkOrderStatus.NEW ->
                    row.setBackgroundResource(R.drawable.list_view_green)

                WorkOrder.WorkOrderStatus.IN_PROGRESS ->
                    row.setBackgroundResource(R.drawable.list_view_red)

                WorkOrder.WorkOrderStatus.CLOSED ->
                    row.setBackgroundResource(R.drawable.list_view_blue)

                WorkOrder.WorkOrderStatus.NOT_STARTED ->
                    row.setBackgroundResource(rowBackgrounds[cursor.position % 2])

                else -> {}
            }

            // Opens a confirmation dialog. The delete itself happens in ConfirmActionDelete when
            // the user confirms.
            holder.workorderActionDeleteBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ConfirmActionDelete.newInstance(order).show(requireActivity().supportFragmentManager, null)
                }
            })
            holder.workorderActionCheckInBtn.setOnClickListener {
                updateWorkOrderViewed(order)
                launchCheckInActivity(order)
            }
            holder.workorderActionEditBtn.setOnClickListener {
                updateWorkOrderViewed(order)
                launchEditActivity(order)
            }
            holder.workorderActionNavigateBtn.setOnClickListener {
                updateWorkOrderViewed(order)
                // First tries a navigation intent with the full address. If nothing resolves it, a
                // maps URL with the coordinates is tried. If neither resolves, mapIntent is null
                // and a toast is shown.
                val tryNavApp = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=${site.fullAddress}"))
                val geoUri = "http://maps.google.com/maps?daddr=%s,%s".format(site.latitude, site.longitude)
                val mapIntent = if (tryNavApp.resolveActivity(requireActivity().packageManager) != null) {
                    tryNavApp
                } else {
                    Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)).takeIf {
                        it.resolveActivity(requireActivity().packageManager) != null
                    }
                }

                mapIntent?.let { requireActivity().startActivity(it) }
                        ?: Toast.makeText(
                                requireActivity(),
                                "No navigation applications found.",
                                Toast.LENGTH_SHORT
                        ).show()
            }

            // Delete and edit are hidden for users who are not power users.
            holder.workorderActionDeleteBtn.visibility = if (isPowerUser) View.VISIBLE else View.GONE
            holder.workorderActionEditBtn.visibility = if (isPowerUser) View.VISIBLE else View.GONE
            // Check-in needs an open order with a server id that belongs to this user. For
            // example, an open order of another user leaves the button disabled.
            holder.workorderActionCheckInBtn.isEnabled = !order.isCompleted && hasServerId && ownWorkOrder
            holder.workorderActionEditBtn.isEnabled = !order.isCompleted
        }

        /**
         * Records the first view only when the order has a user server id, is still a first view,
         * and belongs to the signed-in user. All other cases do nothing.
         */
        private fun updateWorkOrderViewed(order: WorkOrder) {
            order.takeUnless { it.userServerId == null }
                    ?.takeIf { it.isFirstView && it.userServerId == userServerId }
                    ?.let {
                        val handler = Handler()
                        // The write is posted to run after the click is handled.
                        handler.post {
                            workOrderDbHelper.run {
                                // Rereads the row by id rather than using the cursor's copy, so
                                // that only the view time and rest state change on the current
                                // record.
                                val freshOrder = get(order.id) as WorkOrder
                                freshOrder.viewTimeStamp = DateTime.now()
                                // Marked DIRTY so that the sync layer sees the local change.
                                freshOrder.restState = RestState.DIRTY
                                update(freshOrder)
                            }
                        }
                    }
        }

        /**
         * Looks up each row's child views once. bindView then reuses them through the row tag.
         */
        private inner class Holder(row: View) {
            val streetAddress = row.findViewById<TextView>(R.id.workorderStreetAddress)
            val cityState = row.findViewById<TextView>(R.id.workorderCityState)
            val jobSiteNameTv = row.findViewById<TextView>(R.id.workOrderJobSiteName)
            val jobSiteNoteTv = row.findViewById<TextView>(R.id.workOrderJobSiteNote)
            val descTv = row.findViewById<TextView>(R.id.workOrderDescTv)
            val workorderActionCheckInBtn = row.findViewById<View>(R.id.workorderActionCheckInBtn)
            val workorderActionEditBtn = row.findViewById<View>(R.id.workorderActionEditBtn)
            val workorderActionNavigateBtn = row.findViewById<View>(R.id.workorderActionNavigateBtn)
            val workorderActionDeleteBtn = row.findViewById<View>(R.id.workorderActionDeleteBtn)
        }
    }

    /**
     * A nested class rather than inner, so it holds no reference to the list fragment. Its only
     * input is the work order passed in the arguments.
     */
    class ConfirmActionDelete : VtDialogFragment() {

        private lateinit var syncHelper: SyncHelper

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            syncHelper = appComponent.syncHelper

        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Fails at once without arguments. newInstance always sets them.
            val arguments = arguments ?: throw IllegalArgumentException("Arguments required")

            val builder = AlertDialog.Builder(requireContext()).apply {
                setTitle(getString(R.string.incomplete_work_order_title))
                setMessage(getString(R.string.incomplete_work_order_msg))
                // The work order is read from the arguments only when OK is pressed.
                setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                    deleteWorkOrder(arguments.getSerializable(ARG_WORKORDER) as WorkOrder)
                    dialog.dismiss()
                }
                setNegativeButton("Cancel") {
                    dialog, _ -> dialog.dismiss()
                }
            }

            return builder.create()
        }

        /**
         * Marking the order DELETING hides it at once. onCreateLoader excludes that state once the
         * loader requeries. The sync that follows handles the server side.
         */
        private fun deleteWorkOrder(order: WorkOrder) {
            order.restState = RestState.DELETING
            appComponent.workOrderDbHelper.update(order)
            syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }

        companion object {
            private const val ARG_WORKORDER = "workOrder"

            /**
             * The work order is stored as a Serializable argument, so the dialog can be rebuilt
             * from its arguments alone.
             */
            fun newInstance(workOrder: WorkOrder) = ConfirmActionDelete().apply {
                arguments = Bundle().apply { putSerializable(ARG_WORKORDER, workOrder) }
            }
        }
    }

    /**
     * Each placeholder is added to selectionArgs in the same order as its "?" appears in the
     * selection. With this user's orders only, open orders only and TODAY, the result is
     * "userServerId=? and completedTime=0  and requestedStartTime>=? and requestedStartTime<? and
     * restState!=?" with [userId, start, end, "DELETING"].
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val selectionArgs = ArrayList<String>()
        var selection = ""

        // Without the all-users preference, only rows for the signed-in user's server id are
        // shown.
        if (!userPrefs.workOrderDisplayAllUsers) {
            selection += "userServerId=?"
            selectionArgs.add(userServerId.toString() + "")
        }

        // completedTime=0 keeps only orders that have not been completed.
        if (!userPrefs.workOrderDisplayClosed) {
            if (selection.isNotEmpty()) selection += " and "
            selection += "completedTime=0 "
        }

        // Filter work orders based on today or date menu items
        if (viewDate != ViewDate.ALL_DAYS) {
            // The day range comes from the driver daily for that date, not from midnight on the
            // calendar. The start is inclusive and the end exclusive.
            val driverDaily = if (viewDate == ViewDate.CHOOSE_DATE) {
                userSession.driverDailyCache.getDaily(chosenDate)
            } else {
                userSession.driverDailyCache.getDaily(LocalDate.now())
            }

            val startDateTime = driverDaily.toStartOfDay()
            val endDateTime = driverDaily.toEndOfDay()

            if (selection.isNotEmpty()) selection += " and "
            selection += "requestedStartTime>=? and requestedStartTime<?"
            selectionArgs.add(startDateTime.millis.toString())
            selectionArgs.add(endDateTime.millis.toString())
        }

        // With no filters set, the selection is just "restState!=?".
        selection += if (selection.isNotEmpty()) " and " else ""

        // Rows being deleted are always excluded, whatever the other filters are.
        selection += "restState!=?"
        selectionArgs.add(RestState.DELETING.name)

        var loader: Loader<Cursor>? = null

        // Only LOADER_WORKORDER is handled. Any other id throws.
        when (id) {
            LOADER_WORKORDER -> {
                loader = CursorLoader(
                        requireActivity(),
                        VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
                        null, selection,
                        selectionArgs.toTypedArray(),
                        "requestedStartTime DESC"
                )
            }

            else -> {
                throw IllegalArgumentException("No loader found for Id: $id")
            }
        }

        return loader
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // changeCursor closes the previous cursor, and the list redraws from the new one.
        workOrderCursorAdapter.changeCursor(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Drops the cursor when the loader is reset, so the adapter no longer holds a cursor the
        // loader is about to close.
        workOrderCursorAdapter.changeCursor(null)
    }

    /**
     * month is zero-based, as DatePicker gives it. The calendar keeps the current time of day, and
     * LocalDate takes its date from those millis.
     */
    private fun setDisplayDate(year: Int, month: Int, dayOfMonth: Int) {
        Calendar.getInstance().also {
            it.set(year, month, dayOfMonth)
            viewDate = ViewDate.CHOOSE_DATE
            chosenDate = LocalDate(it.time.time)
        }
    }

    /**
     * Reads the picker's date, stores it as the chosen date, checks the menu item and requeries
     * the list.
     */
    private fun chooseDisplayDate() {
        val year = datePicker.year
        val month = datePicker.month
        val dayOfMonth = datePicker.dayOfMonth

        setDisplayDate(year, month, dayOfMonth)

        optionsMenu?.findItem(R.id.menu_workorders_display_date)?.setChecked(true)
        loaderManager.restartLoader(LOADER_WORKORDER, null, this)
    }

    private fun setDatePicker() {
        dateTimeDialog = Dialog(requireActivity()).apply {
            setContentView(R.layout.date_picker)
            datePicker = findViewById<DatePicker>(R.id.datePicker2)

            // Presets the picker only if a date has been picked before. monthOfYear is one-based
            // and DatePicker is zero-based, so March, 3, becomes 2.
            if (chosenDate > LocalDate(0)) {
                //noinspection MagicConstant
                datePicker.updateDate(chosenDate.year, chosenDate.monthOfYear - 1, chosenDate.dayOfMonth)
            }

            val chooseDateBtn = findViewById<Button>(R.id.displayDateBtn)
            val cancelDateBtn = findViewById<Button>(R.id.cancelDateBtn)

            // Confirming applies the date and restarts the loader. Cancelling leaves viewDate and
            // chosenDate unchanged.
            chooseDateBtn.setOnClickListener {
                chooseDisplayDate()
                dateTimeDialog.dismiss()
            }

            cancelDateBtn.setOnClickListener {
                dateTimeDialog.dismiss()
            }

            show()
        }
    }

    /**
     * Stored by name in prefs and in the bundle, and read back with valueOf, so renaming a
     * constant breaks restoring saved values.
     */
    private enum class ViewDate {
        ALL_DAYS, TODAY, CHOOSE_DATE
    }

    companion object {

        /**
         * The only loader id this fragment creates or restarts.
         */
        private const val LOADER_WORKORDER = 1
        /**
         * These keys are used both in the shared preferences file and in the instance state
         * bundle.
         */
        private const val PREF_KEY_VIEW_DATE = "com.solnonia.hvat.workorder.VIEW_DATE"
        private const val PREF_KEY_CHOSEN_DATE = "com.solnonia.hvat.workorder.CHOSEN_DATE"
        private const val WORKORDER_PREF_FILENAME = "com.solnonia.hvat.workorder.WORKORDER_PREFS"

        /**
         * The new fragment gets an empty argument bundle.
         */
        fun newInstance() = WorkOrderListFragment().apply {
            arguments = Bundle()
        }
    }
}
