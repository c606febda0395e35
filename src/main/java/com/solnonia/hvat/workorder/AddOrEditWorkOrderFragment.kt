/*
 * Creates a new work order or edits a stored one, depending on whether the id in the arguments
 * matches a stored record. onCreate must build the shared workOrder before onCreateView wires the
 * form to it. Dropdown picks and the date/time dialog write into workOrder right away, but the
 * description and custom field values are copied in only when OK passes validation. Two cursor
 * loaders fill the job site and assignee dropdowns, and saved state carries picks and typed custom
 * values across configuration changes. While resumed, a change observer reloads the record and a
 * sync listener turns the refresh menu item into a spinner.
 */
package com.solnonia.hvat.workorder

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.SyncResult
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.hvat.jobsite.AddOrEditJobSiteActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.hos.model.IUser
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView
import com.solnonia.vtlib.util.UpdateSelectedDateTextView
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.closeKeyboard

import java.util.Locale

/**
 * Serves as the loader callback for both lists, the change listener for the edited record and the
 * sync listener that drives the refresh spinner.
 */
class AddOrEditWorkOrderFragment : VtFragment(), LoaderManager.LoaderCallbacks<Cursor>,
    DataChangeHelper.DataChangedListener, SyncListener {

    /**
     * Set in onCreate and read with !! everywhere after that, so no handler may run before
     * onCreate; onDataChanged replaces it with a freshly read record.
     */
    private var workOrder: WorkOrder? = null

    private lateinit var workOrderDbHelper: WorkOrderDbHelper

    private lateinit var jobSiteDbHelper: JobSiteDbHelper

    /**
     * Rows from the latest job site load, in fullAddress order; entry 0 is the fallback name shown
     * when the order's job site is not in the list.
     */
    private var jobSiteList: List<JobSite> = mutableListOf()

    private lateinit var userDbHelper: UserDbHelper

    /**
     * Only users whose permissions text contains the assignee permission, in email order; the
     * assignee dropdown shows their emails.
     */
    private var userList: List<IUser> = mutableListOf()

    private lateinit var dateTimeDialog: Dialog

    private lateinit var datePicker: DatePicker

    private lateinit var timePicker: TimePicker

    private lateinit var workOrderIdLL: LinearLayout

    private lateinit var workOrderId: TextView

    private lateinit var taskDescEt: EditText

    private lateinit var jobsiteACTV: TextInputAutoCompleteTextView

    private lateinit var jobsiteArray: MutableList<String>

    private lateinit var jobSiteAdapter: ArrayAdapter<String>

    private lateinit var resourceACTV: TextInputAutoCompleteTextView

    private lateinit var resourceArray: MutableList<String>

    private lateinit var resourceAdapter: ArrayAdapter<String>

    private lateinit var jobSiteNameTv: TextView

    private lateinit var jobSiteNoteTv: TextView

    private lateinit var selectedDate: TextView

    private lateinit var headerTv: TextView

    private lateinit var requestedStartTimeDatePicker: EditText

    private lateinit var customFieldContainer: LinearLayout

    private lateinit var dataChangeHelper: DataChangeHelper<WorkOrder>

    /**
     * Maps each custom field key to the EditText built for it; addCustomFields rebuilds it, and
     * customFieldsValues reads the current text from it.
     */
    private val editableCustomFieldEditTexts = HashMap<String, EditText>()

    private lateinit var syncHelper: SyncHelper

    /**
     * Holds custom field text restored from saved state; when rows are built these values replace
     * the stored field values.
     */
    private var unsavedCustomFields: HashMap<String, String> = HashMap()

    /**
     * True when the id argument found a stored record; it selects update or insert on OK, and
     * picks the header and whether the id row is shown.
     */
    private var editingExistingWorkOrder: Boolean = false

    /**
     * Captured when the options menu is created; until then startSpinner and stopSpinner do
     * nothing.
     */
    private var optionsMenu: Menu? = null

    /**
     * Ignores repeated taps. Cancel leaves it set because the activity finishes. OK clears it
     * after the handler returns, so a failed validation still lets the user try again.
     */
    private var processingClick: Boolean = false

    /**
     * Sync events for other object types are ignored by the spinner handlers.
     */
    private val serverObjectTypes = listOf(ServerObjectType.WORK_ORDER, ServerObjectType.ALL)

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        setHasOptionsMenu(true)

        // Loader results reach onLoadFinished, which fills the adapters created in onCreateView.
        loaderManager.initLoader(JOB_SITE_LOADER_ID, null, this)
        loaderManager.initLoader(USER_LOADER_ID, null, this)

        workOrderDbHelper = appComponent.workOrderDbHelper
        jobSiteDbHelper = appComponent.jobSiteDbHelper
        userDbHelper = appComponent.userDbHelper
        syncHelper = appComponent.syncHelper

        // getLong returns 0 when the argument is missing; if no record has that id, a new order is
        // set up below.
        val workOrderId = requireArguments().getLong(EXTRA_WORK_ORDER_ID)
        workOrder = workOrderDbHelper.get(workOrderId)

        if (workOrder == null) {
            editingExistingWorkOrder = false
            workOrder = WorkOrder()
            // A new order is assigned to the fragment's userServerId by default.
            workOrder!!.userServerId = userServerId
            val jobSiteId = requireArguments().getLong(EXTRA_JOB_SITE_ID)
            // The job site argument is applied only if it resolves to a stored job site; otherwise
            // jobSiteId keeps the WorkOrder default.
            val jobSite = jobSiteDbHelper[jobSiteId]

            if (jobSite != null) {
                workOrder!!.jobSiteId = jobSite.id
            }

            workOrder!!.requestedStartTime = DateTime.now()

        } else {
            editingExistingWorkOrder = true
        }

        // Job site, assignee and start time picked before a configuration change are kept.
        if (icicle != null) {
            // Restoring overrides the stored values for existing orders too. A missing user key
            // means the assignee had been cleared to Unassigned, so it restores as null.
            workOrder!!.jobSiteId = icicle.getLong(EXTRA_SELECTED_JOB_SITE_ID)
            workOrder!!.userServerId = if (icicle.containsKey(EXTRA_SELECTED_USER_SERVER_ID)) icicle.getLong(EXTRA_SELECTED_USER_SERVER_ID) else null
            workOrder!!.requestedStartTime = DateTime(icicle.getLong(EXTRA_SELECTED_START_TIME))
        }
    }

    override fun onSyncStarted(rowId: Long, syncObjectType: ServerObjectType, syncRequestType: Int) {
        if (serverObjectTypes.contains(syncObjectType)) {
            startSpinner()
        }
    }

    override fun onSyncComplete(
        rowId: Long,
        syncObjectType: ServerObjectType,
        syncResult: SyncResult,
        responseCode: Int?
    ) {
        // The spinner reacts only to work order or ALL syncs, but the date label below is
        // refreshed after every completed sync.
        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }

        UpdateSelectedDateTextView.updateSelectedDateTextView(
            selectedDate,
            userPrefs,
            DateTime.now()
        )
    }

    override fun onSyncCancelled(rowId: Long, syncObjectType: ServerObjectType) {
        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }
    }

    override fun onSyncProgress(rowId: Long, serverObjectType: ServerObjectType?, progressInterval: Int, totalItems: Int, syncResult: SyncResult, nextUrl: String?) {
        super.onSyncProgress(rowId, serverObjectType, progressInterval, totalItems, syncResult, nextUrl)
    }

    override fun onSyncTimeout(rowId: Long, syncObjectType: ServerObjectType) {
        if (serverObjectTypes.contains(syncObjectType)) {
            stopSpinner()
        }
    }

    /**
     * Replaces the refresh item with an indeterminate progress view; stopSpinner clears the action
     * view so the item shows normally again.
     */
    private fun startSpinner() {
        val refreshItem = optionsMenu?.findItem(R.id.menu_refresh)
        refreshItem?.setActionView(R.layout.actionbar_indeterminate_progress)
    }

    private fun stopSpinner() {
        val refreshItem = optionsMenu?.findItem(R.id.menu_refresh)
        refreshItem?.actionView = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.workorder_add_or_edit, container, false)

        // The helper is given the workOrder reference that exists at this point; it is registered
        // and unregistered in onResume and onPause.
        dataChangeHelper = DataChangeHelper(
            appContext.contentResolver,
            workOrderDbHelper,
            workOrder,
            this
        )

        workOrderIdLL = v.findViewById(R.id.workOrderIdLL)
        customFieldContainer = v.findViewById(R.id.customFieldContainer)
        workOrderId = v.findViewById(R.id.workOrderIdTV)
        taskDescEt = v.findViewById(R.id.workOrderTaskDescriptionEt)
        selectedDate = v.findViewById(R.id.tvSelectedDate)

        jobSiteNameTv = v.findViewById(R.id.workOrderJobSiteName)
        jobSiteNoteTv = v.findViewById(R.id.workOrderJobSiteNote)

        // The create-new entry is always first; onLoadFinished adds the job site names after it.
        jobsiteArray = mutableListOf(getString(R.string.create_new_jobsite))
        jobSiteAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, jobsiteArray)
        jobsiteACTV = v.findViewById(R.id.workOrderJobSite)

        // The dropdown opens on focus only while the fragment is resumed.
        jobsiteACTV.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus && isResumed) (view as TextInputAutoCompleteTextView).showDropDown()
        }

        jobsiteACTV.setAdapter(jobSiteAdapter)

        jobsiteACTV.setOnItemClickListener { parent, _, pos, _ ->
            closeKeyboard()
            // The position refers to the possibly filtered dropdown, so the "create new job site"
            // entry is recognised by its text.
            if (parent.getItemAtPosition(pos) == getString(R.string.create_new_jobsite)) {
                createJobSite() // Create Job Site was selected
            } else {
                // Matches by the text now in the field; with duplicate names the first match in
                // list order wins, and with no match the order's job site is left unchanged.
                val jobSite = jobSiteList.find { it.name == jobsiteACTV.text.toString() }
                if (jobSite != null) {
                    workOrder!!.jobSiteId = jobSite.id
                    jobSiteNameTv.text = jobSite.name
                    jobSiteNoteTv.text = jobSite.note
                }
            }
        }

        // Unassigned is always first; choosing it sets the assignee to null.
        resourceArray = mutableListOf(getString(R.string.unassigned))
        resourceAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, resourceArray)
        resourceACTV = v.findViewById(R.id.workOrderResource)
        resourceACTV.setAdapter(resourceAdapter)

        resourceACTV.setOnItemClickListener { parent, _, pos, _ ->
            val selected = parent.getItemAtPosition(pos) as String
            if (selected == getString(R.string.unassigned)) {
                workOrder!!.userServerId = null
            } else {
                // The position refers to the possibly filtered dropdown, so the user is found by
                // the email text of the clicked entry.
                val user = userList.first { it.email == selected }
                workOrder!!.userServerId = user.serverId
            }
        }

        headerTv = v.findViewById(R.id.workorder_add_or_edit_header) as TextView

        v.findViewById<Button>(R.id.workOrderCancelBtn).setOnClickListener {
            if (!processingClick) {
                processingClick = true
                // Closes without saving anything.
                requireActivity().setResult(Activity.RESULT_CANCELED)
                requireActivity().finish()
            }
        }

        v.findViewById<Button>(R.id.workOrderOkBtn).setOnClickListener {
            if (!processingClick) {
                processingClick = true
                workOrderOkButtonPushed()
                processingClick = false
            }
        }

        requestedStartTimeDatePicker = v.findViewById(R.id.workOrderRequestedStartTime)
        requestedStartTimeDatePicker.setOnClickListener { setDateTimePicker() }

        // This must run before updateUi, because addCustomFields reads unsavedCustomFields as it
        // builds the rows.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_UNSAVED_CUSTOM_FIELDS)) {
            unsavedCustomFields =
                savedInstanceState.getSerializable(EXTRA_UNSAVED_CUSTOM_FIELDS) as HashMap<String, String>
        }

        updateUi()

        return v
    }

    /**
     * The custom values come from the live EditTexts. The assignee key is written only when an
     * assignee is set, which onCreate reads back as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Save the values of all custom fields being displayed and the picked job site, assignee and start time
        outState.putSerializable(EXTRA_UNSAVED_CUSTOM_FIELDS, customFieldsValues)
        outState.putLong(EXTRA_SELECTED_JOB_SITE_ID, workOrder!!.jobSiteId)
        workOrder!!.userServerId?.let { outState.putLong(EXTRA_SELECTED_USER_SERVER_ID, it) }
        outState.putLong(EXTRA_SELECTED_START_TIME, workOrder!!.requestedStartTime.millis)
        super.onSaveInstanceState(outState)
    }

    /**
     * Rebuilds one row per field from scratch; keys starting with "__" get no row and so are never
     * edited here.
     */
    private fun addCustomFields() {
        val prototypeId = R.layout.workorder_editable_custom_field

        val inflater = LayoutInflater.from(activity)
        customFieldContainer.removeAllViews()
        editableCustomFieldEditTexts.clear()

        for ((key, value) in workOrder!!.getFields()) {
            if (!key.startsWith("__")) {
                val row = inflater.inflate(prototypeId, customFieldContainer, false) as LinearLayout

                customFieldContainer.addView(row)

                val name = row.findViewById<TextView>(R.id.fieldName)
                name.text = "$key:"
                val fieldValue = row.findViewById<EditText>(R.id.fieldValue)
                // Each EditText gets a generated id so that rows inflated from the same layout do
                // not share one id.
                fieldValue.id = View.generateViewId()
                fieldValue.setText(value)
                editableCustomFieldEditTexts[key] = fieldValue
                // A restored unsaved value takes the place of the stored value set just above.
                if (unsavedCustomFields.containsKey(key)) {
                    fieldValue.setText(unsavedCustomFields[key])
                }
            }
        }
    }

    /**
     * Refreshes every form element from workOrder; onCreateView and onDataChanged both call it.
     */
    private fun updateUi() {
        if (editingExistingWorkOrder) {
            workOrderIdLL.visibility = View.VISIBLE
            // Pads the server id to nine digits, so serverId 1234 shows as WO-000001234.
            val id = String.format(Locale.US, "WO-%09d", workOrder!!.serverId)
            workOrderId.text = id
            taskDescEt.setText(workOrder!!.description)
            headerTv.text = resources.getString(R.string.workorder_add_or_edit_edit_header)
        } else {
            workOrderIdLL.visibility = View.GONE
            headerTv.text = resources.getString(R.string.workorder_add_or_edit_add_header)
        }

        updateRequestedStartDateUI(requestedStartTimeDatePicker, workOrder!!.requestedStartTime)

        setJobSiteSpinnerSelectedPos()
        setResourceSpinnerSelectedPos()

        // Rows are rebuilt only when the order has fields; with no fields the container is left as
        // it is.
        if (workOrder!!.getFields().isNotEmpty()) {
            addCustomFields()
        }
    }

    /**
     * Starts observing and listening only while resumed, paired with onPause. It also reapplies
     * the dropdown text, for example after returning from job site creation.
     */
    override fun onResume() {
        super.onResume()
        dataChangeHelper.registerObserver()
        setJobSiteSpinnerSelectedPos()
        setResourceSpinnerSelectedPos()
        syncHelper.addSyncListener(this)
    }

    override fun onPause() {
        super.onPause()
        dataChangeHelper.unregisterObserver()
        syncHelper.removeSyncListener(this)
    }

    /**
     * No menu is inflated here; the menu is kept only so its refresh item can be found.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        optionsMenu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_refresh -> {
                refresh()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Requests a full user sync, then an incremental work order sync.
     */
    private fun refresh() {
        syncHelper.syncUsers(SyncRequestType.FULL_SYNC, userSession)
        syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    /**
     * Handles the return from creating a job site.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return that carries data is used, and a missing extra gives 0. The
        // dropdown text updates later, when setJobSiteSpinnerSelectedPos next runs.
        if (requestCode == EDIT_JOB_SITE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            val jobSiteId = data.getLongExtra(EXTRA_JOB_SITE_ID, 0)
            workOrder!!.jobSiteId = jobSiteId
        }
    }

    private fun createJobSite() {
        val actJobSiteIntent = Intent(activity, AddOrEditJobSiteActivity::class.java)
        startActivityForResult(actJobSiteIntent, EDIT_JOB_SITE_REQUEST)
    }

    /**
     * Changes only the displayed text, never workOrder.jobSiteId. So when the fallback first name
     * is shown, OK still checks the real id.
     */
    private fun setJobSiteSpinnerSelectedPos() {
        // Jobsite was already selected for this work order
        val existingJobSite = jobSiteList.find { workOrder!!.jobSiteId == it.id }

        if (existingJobSite != null) {
            jobsiteACTV.setText(existingJobSite.name)

        } else if (jobSiteList.isNotEmpty()) {
            jobsiteACTV.setText(jobSiteList[0].name)
        }
    }

    /**
     * When no user matches, the current text is left as it is.
     */
    private fun setResourceSpinnerSelectedPos() {
        val selectedUser = userList.find {
            workOrder!!.userServerId != null && workOrder!!.userServerId == it.serverId
        }

        if (selectedUser != null) {
            resourceACTV.setText(selectedUser.email)
        }
    }

    /**
     * Builds a new snapshot map of key to current text on each read.
     */
    private val customFieldsValues: HashMap<String, String>
        get() {
            val fieldsValues = HashMap<String, String>()
            for ((key, value) in editableCustomFieldEditTexts) {
                fieldsValues[key] = value.text.toString()
            }
            return fieldsValues
        }

    /**
     * Checks run in order: first the job site id must resolve to a stored job site, then the
     * description must not be empty. Each failure shows an error and keeps the screen open.
     */
    private fun workOrderOkButtonPushed() {
        val jobSite = jobSiteDbHelper[workOrder!!.jobSiteId]

        if (jobSite == null) {
            val d = ErrorDialog.newInstance(getString(R.string.error_required_job_site))
            d.show(parentFragmentManager, "JobSiteIsRequired")

        } else {
            if (taskDescEt.text.toString() == "") {
                val d = ErrorDialog.newInstance(getString(R.string.error_required_work_order_description))
                d.show(parentFragmentManager, "DescriptionIsRequired")

            } else {
                workOrder!!.description = taskDescEt.text.toString()

                // Custom field values are merged in only when rows were built.
                if (editableCustomFieldEditTexts.isNotEmpty()) {
                    workOrder!!.putAllFields(customFieldsValues)
                }

                if (editingExistingWorkOrder) {
                    updateWorkOrder(workOrder!!)
                } else {
                    insertWorkOrder(workOrder!!)
                }

                // Finishes without setting a result, after writing to the database.
                requireActivity().finish()
            }
        }
    }

    /**
     * Marks the record DIRTY before writing; insertWorkOrder does the same but inserts instead of
     * updating.
     */
    private fun updateWorkOrder(workOrder: WorkOrder) {
        workOrder.restState = RestState.DIRTY
        workOrderDbHelper.update(workOrder)
    }

    private fun insertWorkOrder(workOrder: WorkOrder) {
        workOrder.restState = RestState.DIRTY
        workOrderDbHelper.insert(workOrder)
    }

    /**
     * Job sites load unfiltered, sorted by fullAddress; users are filtered with a LIKE on their
     * permissions text and sorted by email. Any other loader id throws.
     */
    override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<Cursor> {
        var uri: Uri
        var projection: Array<String>?
        var selection: String?
        var selectionArgs: Array<String>?
        var sortOrder: String

        when (loaderId) {
            JOB_SITE_LOADER_ID -> {
                uri = VtContract.DbJobSite.JOBSITE_CONTENT_URI
                projection = null
                selection = null
                selectionArgs = null
                sortOrder = "fullAddress ASC"
            }
            USER_LOADER_ID -> {
                uri = VtContract.DbUser.USER_CONTENT_URI
                projection = null
                selection = "permissions like '%PERM_IS_WORK_ORDER_ASSIGNEE%'"
                selectionArgs = null
                sortOrder = "email ASC"
            }
            else -> throw IllegalArgumentException("No loader found for Id: $loaderId")
        }

        return CursorLoader(appContext, uri, projection, selection, selectionArgs, sortOrder)
    }

    /**
     * Each list rebuilds its adapter with its fixed first entry followed by the loaded items, then
     * reapplies the displayed selection.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        when (loader.id) {
            JOB_SITE_LOADER_ID -> {
                jobSiteList = jobSiteDbHelper.getList(cursor)
                jobSiteAdapter.clear()
                jobSiteAdapter.add(getString(R.string.create_new_jobsite))
                jobSiteList.forEach { jobSiteAdapter.add(it.name) }
                setJobSiteSpinnerSelectedPos()
            }
            USER_LOADER_ID -> {
                userList = userDbHelper.getList(cursor)
                resourceAdapter.clear()
                resourceAdapter.add(getString(R.string.unassigned))
                userList.forEach { resourceAdapter.add(it.email) }
                setResourceSpinnerSelectedPos()
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // required override
    }

    /**
     * DatePicker months are zero-based, so March arrives as 2 and is passed on as 3.
     */
    fun setRequestedStartDate(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        val d = DateTime(year, month + 1, day, hour, minute)
        workOrder!!.requestedStartTime = d
        updateRequestedStartDateUI(requestedStartTimeDatePicker, d)
    }

    /**
     * Builds a new dialog on every tap. The pickers are not preset to the current requested time,
     * so they open at their own defaults.
     */
    private fun setDateTimePicker() {
        dateTimeDialog = Dialog(requireActivity())
        dateTimeDialog.setContentView(R.layout.date_time_picker)
        dateTimeDialog.setTitle(getString(R.string.select_date_and_time))
        datePicker = dateTimeDialog.findViewById(R.id.datePicker1)
        timePicker = dateTimeDialog.findViewById(R.id.timePicker1)

        val setRequestedDateTimeBtn = dateTimeDialog.findViewById<Button>(R.id.requestedDateTimeBtn)
        val cancelRequestedDateTimeBtn = dateTimeDialog.findViewById<Button>(R.id.cancelRequestedDateTimeBtn)

        setRequestedDateTimeBtn.setOnClickListener {
            val year = datePicker.year
            val month = datePicker.month
            val day = datePicker.dayOfMonth

            // currentHour is in 24-hour form, so 3 PM arrives as 15.
            val hour = timePicker.currentHour
            val minute = timePicker.currentMinute
            setRequestedStartDate(year, month, day, hour, minute)
            dateTimeDialog.dismiss()
        }

        cancelRequestedDateTimeBtn.setOnClickListener { dateTimeDialog.dismiss() }

        dateTimeDialog.show()
    }

    /**
     * Reloads the record and rebuilds the form. For an existing order the description field is
     * reset to the stored text, so any unsaved typing is lost.
     */
    override fun onDataChanged(id: Long, changeType: Long) {
        workOrder = workOrderDbHelper[id]
        val messageDialog = MessageDialog.newInstance(
            getString(R.string.warning_work_order_updated_title),
            getString(R.string.warning_work_order_updated_message),
            getString(R.string.ok),
            null
        )
        messageDialog.show(parentFragmentManager, null)
        updateUi()
    }

    companion object {
        /**
         * Public, because callers pass it to newInstance; like EXTRA_JOB_SITE_ID, which is also
         * read from the job site activity's result.
         */
        const val EXTRA_WORK_ORDER_ID = "workOrderId"

        const val EXTRA_JOB_SITE_ID = "jobSiteId"

        private const val EXTRA_UNSAVED_CUSTOM_FIELDS = "unsavedCustomFields"

        private const val EXTRA_SELECTED_JOB_SITE_ID = "selectedJobSiteId"

        private const val EXTRA_SELECTED_USER_SERVER_ID = "selectedUserServerId"

        private const val EXTRA_SELECTED_START_TIME = "selectedStartTime"

        /**
         * The two loader ids must differ, since onCreateLoader and onLoadFinished branch on them;
         * the request code below is a separate namespace.
         */
        private const val JOB_SITE_LOADER_ID = 1

        private const val USER_LOADER_ID = 2

        private const val EDIT_JOB_SITE_REQUEST = 1

        /**
         * Passes both ids as arguments; a work order id with no stored record opens the form for a
         * new order.
         */
        fun newInstance(jobSiteId: Long, workOrderId: Long): AddOrEditWorkOrderFragment {
            val args = Bundle()
            args.putLong(EXTRA_JOB_SITE_ID, jobSiteId)
            args.putLong(EXTRA_WORK_ORDER_ID, workOrderId)
            val fragment = AddOrEditWorkOrderFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * A time at or before epoch zero shows dashes. Otherwise it shows a 12-hour time with
         * AM/PM, for example 03/07/2024 02:05 PM.
         */
        fun updateRequestedStartDateUI(view: TextView?, d: DateTime) {
            view?.text = if (d.millis > 0) d.toString("MM/dd/yyyy hh:mm a") else "------------------"
        }
    }
}
