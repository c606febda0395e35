/*
 * Shows one work order to its assigned worker and runs its check-in, check-out and close steps.
 * onAttach loads the order by the id argument and starts a cursor loader on that row. onCreateView
 * binds the views and wires the buttons, and onResume starts or stops a Handler tick that redraws
 * the time-worked label every 500 ms. Results from the signature screens, the camera, the media
 * report screen and the confirmation dialogs all come back through onActivityResult, keyed by
 * request code, and most of them save the changed order through workOrderDbHelper. A
 * DataChangeHelper observer and the loader can both replace the in-memory workOrder when the
 * stored row changes, and each then redraws the screen.
 */
package com.solnonia.hvat.workorder

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.media.MediaHelper
import com.solnonia.vtlib.media.MediaMessage
import com.solnonia.vtlib.media.MediaReportActivity
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.getLabelResId
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.getTAG
import java.util.Locale

/**
 * Serves as its own Handler callback for the timer, as loader callbacks for the order's row, and
 * as the listener for DataChangeHelper. Every method dereferences workOrder and the helpers with
 * !!, so onAttach must have run before any of them.
 */
class CheckInFragment : VtFragment(), Handler.Callback, LoaderManager.LoaderCallbacks<Cursor>,
    DataChangeHelper.DataChangedListener {

    /**
     * Handler(Callback) binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs there. Only message what 0 is ever posted or removed.
     */
    private val handler = Handler(this)

    /**
     * Built in onCreateView, registered in onResume and unregistered in onPause. Changes it
     * reports arrive in onDataChanged.
     */
    private var dataChangeHelper: DataChangeHelper<WorkOrder>? = null
    /**
     * Where the camera app writes the next photo. It is saved in onSaveInstanceState and restored
     * in onCreate, so the capture result can still find the file if the fragment was recreated
     * while the camera was in front.
     */
    private var mediaUri: android.net.Uri? = null
    private var checkInTimeTV: TextView? = null
    private var timeWorkedTV: TextView? = null
    private var statusTV: TextView? = null
    private var checkInButton: Button? = null
    private var checkOutButton: Button? = null
    private var closeBtn: Button? = null
    private var jobSiteNameTv: TextView? = null
    private var jobSiteNoteTv: TextView? = null
    private var requestedStartTimeTv: TextView? = null
    private var customFieldContainerLL: LinearLayout? = null
    private var signatureIV: ImageView? = null
    private var workerSignatureIV: ImageView? = null
    private var workOrderAddressTV: TextView? = null
    private var workOrderIdTV: TextView? = null
    private var workOrderTaskDescriptionTV: TextView? = null
    private var txtImageCount: TextView? = null

    /**
     * Cached worker signature as base64. Null means it is not loaded yet, so updateSignature reads
     * it from user preferences. Its presence is one of the two conditions that enable the close
     * button.
     */
    private var workerSignatureBase64: String? = null
    /**
     * Loaded in onAttach. Replaced by onDataChanged, by onLoadFinished when the stored row is
     * newer, and by the check-out result.
     */
    private var workOrder: WorkOrder? = null
    private var jobSiteDbHelper: JobSiteDbHelper? = null
    private var workOrderDbHelper: WorkOrderDbHelper? = null
    private var userPrefsDbHelper: UserPreferenceDbHelper? = null
    private var syncHelper: SyncHelper? = null
    private var checkUtils: CheckUtil? = null

    /**
     * Only one work order may be checked in at a time. If checkUtils reports any active order, the
     * user confirms first, and the ALREADY_CHECKED_IN result checks that order out before checking
     * this one in. Otherwise check-in happens at once.
     */
    private val checkInButtonListener = View.OnClickListener {
        if (checkUtils!!.activeWorkOrder != null) {
            val warningMessage = getString(R.string.warning_already_checked_in_message)
            val title = getString(R.string.already_checked_in)
            val confirmDialog = ConfirmationDialog.newInstance(title, warningMessage, null)
            confirmDialog.setTargetFragment(this, ALREADY_CHECKED_IN_REQUEST_CODE)
            confirmDialog.show(parentFragmentManager, null)
        } else {
            checkIn(username)
        }
    }

    /**
     * Sends the order id and the current time worked to the dialog. The CONFIRMATION_CHECK_OUT
     * branch reads the id back from the returned intent's "workOrderId" extra.
     */
    private val checkOutButtonListener = View.OnClickListener {
        val timeWorked = checkUtils!!.timeWorked(workOrder)
        val workOrderId = workOrder!!.id
        val dialog = CheckOutConfirmationDialog.newInstance(workOrderId, timeWorked)
        dialog.setTargetFragment(this@CheckInFragment, CONFIRMATION_CHECK_OUT_REQUEST_CODE)
        dialog.show(parentFragmentManager, "ConfirmationCheckOutDialog")
    }

    /**
     * Takes the helpers from appComponent and loads the order synchronously before starting the
     * loader, because onCreateLoader reads workOrder.id. Loader id 0 is the only id onCreateLoader
     * accepts.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        checkUtils = appComponent.checkUtils
        jobSiteDbHelper = appComponent.jobSiteDbHelper
        syncHelper = appComponent.syncHelper
        userPrefsDbHelper = appComponent.userPreferenceDbHelper
        workOrderDbHelper = appComponent.workOrderDbHelper

        val workOrderId = requireArguments().getLong(ARG_WORK_ORDER_ID)
        workOrder = workOrderDbHelper!![workOrderId]

        loaderManager.initLoader(0, null, this)
    }

    /**
     * retainInstance keeps this instance, with its loaded workOrder and helpers, across
     * configuration changes. mediaUri is also restored from the bundle for the case where the
     * instance itself was recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        if (savedInstanceState != null) {
            mediaUri = savedInstanceState.getParcelable(ARG_MEDIA_URI)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.workorder_check_in, container, false)

        // The helper watches the current workOrder but does not listen until onResume calls
        // registerObserver.
        dataChangeHelper = DataChangeHelper(
            appContext.contentResolver,
            workOrderDbHelper!!,
            workOrder,
            this
        )

        customFieldContainerLL = view.findViewById(R.id.customFieldContainer)
        requestedStartTimeTv = view.findViewById(R.id.requestedStartTime)
        jobSiteNameTv = view.findViewById(R.id.workOrderJobSiteName)
        jobSiteNoteTv = view.findViewById(R.id.workOrderJobSiteNote)
        signatureIV = view.findViewById(R.id.signatureIV)
        workerSignatureIV = view.findViewById(R.id.workerSignatureIV)
        workOrderAddressTV = view.findViewById(R.id.workOrderAddress)
        workOrderIdTV = view.findViewById(R.id.workOrderId)
        workOrderTaskDescriptionTV = view.findViewById(R.id.workOrderTaskDescription)
        val changeSignatureBtn = view.findViewById<View>(R.id.changeSignatureBtn)
        val changeWorkerSignatureBtn = view.findViewById<View>(R.id.changeWorkerSignatureBtn)
        val addReportBtn = view.findViewById<View>(R.id.workOrderAddReportBtn)
        val btnCamera = view.findViewById<View>(R.id.btnCamera)

        addReportBtn.setOnClickListener { launchCompletionReportDialog() }

        // With camera permission the capture starts at once. Without it, a permission request is
        // made and its outcome is handed to CameraPermissionCallback.
        btnCamera.setOnClickListener {
            if (PermissionHelper.checkPermission(appContext, VtPermission.Camera)) {
                dispatchTakePictureIntent()
            } else {
                val permissionHelper = PermissionHelper(requireActivity())
                val requestCode = 0
                permissionHelper.requestPermissions(
                    arrayOf(VtPermission.Camera),
                    requestCode,
                    CameraPermissionCallback(this@CheckInFragment)
                )
            }
        }

        txtImageCount = view.findViewById(R.id.txtImageCount)

        closeBtn = view.findViewById(R.id.workOrderCloseBtn)
        // A required customer signature that is missing blocks closing with an error dialog.
        // Otherwise ConfirmActionClose shows the time worked, and only its OK button leads to
        // closeWorkOrder through CONFIRM_ACTION_CLOSE_REQUEST_CODE.
        closeBtn!!.setOnClickListener {
            if (workOrder!!.isSignatureRequired && workOrder!!.signatureFilename == null) {
                val message = getString(R.string.error_required_work_order_customer_signature)
                val errorDialog = ErrorDialog.newInstance(message)
                errorDialog.show(parentFragmentManager, null)
                return@setOnClickListener
            }

            val timeWorked = checkUtils!!.timeWorked(workOrder)
            val dialog = ConfirmActionClose.newInstance(timeWorked)
            dialog.setTargetFragment(this@CheckInFragment, CONFIRM_ACTION_CLOSE_REQUEST_CODE)
            dialog.show(parentFragmentManager, ConfirmActionClose::class.java.simpleName)
        }

        // Runs before statusTV and the check-in and check-out buttons are looked up. This works
        // because updateUI reaches only closeBtn, checkUtils and the views found above, through
        // updateSignature and toggleCloseButton. Moving this call above the closeBtn lookup would
        // throw.
        updateUI()

        statusTV = view.findViewById(R.id.workOrderStatus)
        checkInButton = view.findViewById(R.id.checkInButton)
        checkInButton!!.setOnClickListener(checkInButtonListener)
        checkInTimeTV = view.findViewById(R.id.checkInTime)
        checkOutButton = view.findViewById(R.id.checkOutButton)
        checkOutButton!!.setOnClickListener(checkOutButtonListener)
        timeWorkedTV = view.findViewById(R.id.timeWorkedTV)
        // Sets the first value. handleMessage keeps it current while the order is checked in.
        timeWorkedTV!!.text = DateTimeUtil.formatTripTime(checkUtils!!.timeWorked(workOrder))

        // Both signature buttons open the same SignatureActivity, and only the request code tells
        // the customer signature from the worker signature when the result comes back.
        changeSignatureBtn.setOnClickListener {
            val intent = Intent(activity, SignatureActivity::class.java)
            startActivityForResult(intent, CUSTOMER_SIGNATURE_RESULT)
        }

        changeWorkerSignatureBtn.setOnClickListener {
            val intent = Intent(activity, SignatureActivity::class.java)
            startActivityForResult(intent, WORKER_SIGNATURE_RESULT)
        }

        // Must follow the statusTV lookup above, since updateStatusDisplay writes to it.
        updateStatusDisplay()

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the pending photo location across a process restart, which is the counterpart of
        // the restore in onCreate.
        outState.putParcelable(ARG_MEDIA_URI, mediaUri)
    }

    /**
     * Registers the change observer for the visible period. A closed order gets no timer and a
     * disabled close button. For any other order, the timer follows checkUtils.isCheckedIn. The
     * photo badge is refreshed here because a camera result may have added media.
     */
    override fun onResume() {
        super.onResume()

        dataChangeHelper!!.registerObserver()

        if (workOrder!!.status != WorkOrder.WorkOrderStatus.CLOSED) {
            if (checkUtils!!.isCheckedIn(workOrder)) {
                startTiming()
            } else {
                stopTiming()
            }
        } else {
            closeBtn!!.isEnabled = false
        }
        updatePhotoCountUI()
    }

    override fun onPause() {
        super.onPause()
        // Stops change callbacks and drops any pending tick, so the timer chain ends while the
        // screen is not visible. onResume restarts it.
        dataChangeHelper!!.unregisterObserver()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Receives both real activity results and direct calls from the dialogs. ConfirmActionClose
     * calls it with RESULT_OK and null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Decodes the base64 string from "EXTRA_SIGNATURE_RESULT_KEY" into a bitmap, stores it
            // on the order, marks the order DIRTY and saves it. updateSignature then redraws the
            // image and re-checks the close button.
            CUSTOMER_SIGNATURE_RESULT -> {
                if (resultCode == Activity.RESULT_OK) {
                    val b = data!!.extras
                    val signatureBase64 = b!!.getString("EXTRA_SIGNATURE_RESULT_KEY")
                    val signatureBitmap = AppUtils.base64StringToBitmap(signatureBase64!!)
                    workOrder!!.signature = signatureBitmap
                    workOrder!!.restState = RestState.DIRTY
                    workOrderDbHelper!!.update(workOrder!!)
                    updateSignature()
                }
            }

            // The worker signature is stored as a user preference, keyed by the order's
            // userServerId and the signature preference key, and an incremental preference sync
            // follows. A null extra clears the cache, so the next updateSignature reads
            // preferences again.
            WORKER_SIGNATURE_RESULT -> {
                if (resultCode == Activity.RESULT_OK) {
                    val b = data!!.extras
                    val signatureBase64 = b!!.getString("EXTRA_SIGNATURE_RESULT_KEY")
                    workerSignatureBase64 = signatureBase64
                    if (signatureBase64 != null) {
                        val userId = workOrder!!.userServerId!!
                        val prefSignatureKey = getString(R.string.key_prefs_driver_signature)
                        userPrefsDbHelper!![userId, prefSignatureKey] = signatureBase64
                        syncHelper!!.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                        updateSignature()
                    }
                }
            }

            // Checks out the order that is currently active before checking this one in, so that
            // two orders are never checked in together.
            ALREADY_CHECKED_IN_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val userActiveWorkOrder = checkUtils!!.activeWorkOrder
                    checkUtils!!.checkOut(userActiveWorkOrder)
                    checkIn(username)
                }
            }

            // resultCode is not checked because ConfirmActionClose calls back only from its OK
            // button, while Cancel just dismisses the dialog.
            CONFIRM_ACTION_CLOSE_REQUEST_CODE -> closeWorkOrder()

            // Reloads the order by the id the dialog returns, which is 0 if the extra is absent,
            // then checks it out and stops the tick.
            CONFIRMATION_CHECK_OUT_REQUEST_CODE -> {
                val workOrderId = data!!.getLongExtra("workOrderId", 0)
                workOrder = workOrderDbHelper!![workOrderId]
                checkUtils!!.checkOut(workOrder)
                stopTiming()
            }

            // MediaReportActivity returns the edited MediaMessage under "mediaMessage". Only
            // RESULT_OK copies its text and media list onto the order, marks it DIRTY and saves
            // it. A null intent is ignored.
            EDIT_COMPLETION_REPORT_REQUEST_CODE -> {
                if (data != null) {
                    val extras = data.getExtras()
                    val mediaMessage =
                        extras!!.get("mediaMessage") as MediaMessage
                    if (resultCode == Activity.RESULT_OK) {
                        workOrder!!.comment = mediaMessage.message
                        workOrder!!.media = mediaMessage.mediaList
                        workOrder!!.restState = RestState.DIRTY
                        workOrderDbHelper!!.update(workOrder!!)
                    }
                }
            }

            // On OK, the "EXTRA_CLOSE_REPORT" string becomes the order's comment. A missing extra
            // throws InvalidPropertyException.
            CONFIRM_CLOSE_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val signature = data?.getStringExtra("EXTRA_CLOSE_REPORT")
                        ?: throw InvalidPropertyException(
                            "EXTRA_CLOSE_REPORT",
                            "Missing required intent extra"
                        )
                    workOrder!!.comment = signature
                    workOrderDbHelper!!.update(workOrder!!)
                }
            }

            // On success, the photo at mediaUri is attached to the order, its orientation is fixed
            // at the device's compression quality, and the order is marked DIRTY and saved. A
            // cancel and any other result code each show their own toast.
            CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val media = Media(workOrder!!.id, mediaUri!!, Media.VtMediaType.PHOTO)
                        val devicePrefs = appComponent.devicePrefs
                        workOrder!!.media += media
                        MediaHelper.fixImageOrientation(
                            media,
                            appContext,
                            devicePrefs.imageCompressionQuality
                        )
                        workOrder!!.restState = RestState.DIRTY
                        workOrderDbHelper!!.update(workOrder!!)
                    }

                    Activity.RESULT_CANCELED -> Toast.makeText(
                        activity,
                        getString(R.string.image_capture_canceled),
                        Toast.LENGTH_LONG
                    ).show()

                    else -> Toast.makeText(
                        activity,
                        getString(R.string.image_capture_failed),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Clears the container first, so that calling updateUI again does not duplicate rows. Fields
     * whose names start with "__" are skipped. For example, {"Gate code" to "1234", "__ref" to
     * "x"} yields a single row reading "Gate code:" and "1234".
     */
    private fun addCustomFields(container: LinearLayout) {
        val inflater = LayoutInflater.from(activity)

        container.removeAllViews()

        val fields = workOrder!!.getFields()

        for ((fieldName, fieldValue) in fields.entries) {
            if (!fieldName.startsWith("__")) {
                // attachToRoot is false so the row gets the container's layout params, and it is
                // then added explicitly on the next lines.
                val fieldView = inflater.inflate(R.layout.workorder_field_template, container, false)
                val fieldLayout = fieldView as LinearLayout
                container.addView(fieldLayout)
                val fieldNameTv = fieldLayout.findViewById<TextView>(R.id.fieldName)
                fieldNameTv.text = "$fieldName:"
                val fieldValueTv = fieldLayout.findViewById<TextView>(R.id.fieldValue)
                fieldValueTv.text = fieldValue
            }
        }
    }

    /**
     * Redraws everything that comes from the order and its job site. The job site must exist,
     * because of the !! on it. The id shows serverId zero-padded to nine digits, so 4521 becomes
     * "WO-000004521".
     */
    private fun updateUI() {
        val jobSite = jobSiteDbHelper!![workOrder!!.jobSiteId]

        val woId = String.format(Locale.getDefault(), "WO-%09d", workOrder!!.serverId)
        workOrderIdTV!!.text = woId
        workOrderAddressTV!!.text = jobSite!!.fullAddress
        jobSiteNameTv!!.text = jobSite.name
        jobSiteNoteTv!!.text = jobSite.note
        workOrderTaskDescriptionTV!!.text = workOrder!!.description
        AddOrEditWorkOrderFragment.updateRequestedStartDateUI(
            requestedStartTimeTv,
            workOrder!!.requestedStartTime.toDateTime(TimeZone.getDefault())
        )

        // Custom field rows are rebuilt only when the order has fields.
        if (workOrder!!.getFields().isNotEmpty()) {
            addCustomFields(customFieldContainerLL!!)
        }

        updateSignature()
    }

    /**
     * Re-checks the close button first, since the worker signature and the time worked decide
     * whether it is enabled. The customer image is set only when the order has a signature file.
     */
    private fun updateSignature() {
        toggleCloseButton()

        if (workOrder!!.signatureFilename != null) {
            signatureIV!!.setImageBitmap(workOrder!!.signature)
        }

        // On a cache miss, the signature is read from preferences and cached. A missing preference
        // leaves the cache null and clears the image through setImageBitmap(null).
        if (workerSignatureBase64 == null) {
            val userId = workOrder!!.userServerId!!
            val prefSignatureKey = getString(R.string.key_prefs_driver_signature)
            val signaturePref = userPrefsDbHelper!![userId, prefSignatureKey]
            var bitmapWorkerSignature: Bitmap? = null
            workerSignatureBase64 = signaturePref
            if (workerSignatureBase64 != null) {
                bitmapWorkerSignature = AppUtils.base64StringToBitmap(workerSignatureBase64!!)
            }

            workerSignatureIV!!.setImageBitmap(bitmapWorkerSignature)

        } else {
            workerSignatureIV!!.setImageBitmap(AppUtils.base64StringToBitmap(workerSignatureBase64!!))
        }
    }

    /**
     * The badge shows how many media entries the order has, and it is hidden when that count is 0.
     */
    private fun updatePhotoCountUI() {
        val photoCount = workOrder!!.media.size

        if (photoCount > 0) {
            txtImageCount!!.visibility = View.VISIBLE
            txtImageCount!!.text = photoCount.toString()
        } else {
            txtImageCount!!.visibility = View.GONE
            txtImageCount!!.text = ""
        }
    }

    internal fun dispatchTakePictureIntent() {
        // A fresh URI is generated for every capture. It is assigned before launching, so the
        // result handler can find it; without one (no pictures folder) the camera is not started.
        mediaUri =
            MediaHelper.getOutputMediaFileUriV2(appContext, MediaHelper.MediaType.IMAGE) ?: return
        try {
            val intent = Intent("android.media.action.IMAGE_CAPTURE")
            intent.putExtra("output", mediaUri)
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            val message = appContext.getString(R.string.error_no_camera_application_installed)
            ErrorDialog.newInstance(message)
                .show(parentFragmentManager, "ActivityNotFoundError")
            Log.e(this.getTAG(), message, e)
        }
    }

    private fun updateStatusDisplay() {
        // The text comes from the label resource of the order's current status.
        statusTV!!.text = getString(workOrder!!.status.getLabelResId())
    }

    /**
     * Closing is enabled only when a non-empty worker signature exists and more than zero time has
     * been worked. For example, an order that has a signature but was never checked in has zero
     * time, so the button stays disabled.
     */
    private fun toggleCloseButton() {
        val timeWorkedGreaterThan0 = checkUtils!!.timeWorked(workOrder).isLongerThan(Duration.ZERO)
        val hasSignature = workerSignatureBase64 != null && !TextUtils.isEmpty(workerSignatureBase64)
        closeBtn!!.isEnabled = hasSignature && timeWorkedGreaterThan0
    }

    /**
     * Removes any pending tick before posting a new one, so that repeated calls, such as onResume
     * followed by checkIn, do not start two chains that would each refresh twice per interval. The
     * first refresh comes 500 ms later.
     */
    private fun startTiming() {
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_TIME_WORKED.millis)
        updateUiForTimerStart()
        toggleCloseButton()
    }

    /**
     * getLastCheckInOut must return a record, because of the !! below. That holds here because the
     * caller has just checked in or has seen isCheckedIn return true.
     */
    private fun updateUiForTimerStart() {
        checkInButton!!.isEnabled = false
        checkOutButton!!.isEnabled = true
        val lastCheckInOut = checkUtils!!.getLastCheckInOut(workOrder)
        checkInTimeTV!!.text = DateTimeUtil.formatHhMmSs(
            lastCheckInOut!!.checkInTime,
            DateFormat.is24HourFormat(activity)
        )
        updateStatusDisplay()
    }

    private fun stopTiming() {
        // Removes every pending tick, which ends the handleMessage chain. The time-worked label
        // keeps its last value.
        handler.removeCallbacksAndMessages(null)
        updateUiForTimerStop()
    }

    private fun updateUiForTimerStop() {
        checkInButton!!.isEnabled = true
        checkOutButton!!.isEnabled = false
        toggleCloseButton()
        checkInTimeTV!!.text = ""
        updateStatusDisplay()
    }

    /**
     * Recomputes the total from checkUtils on each tick instead of adding 500 ms, so the label
     * stays correct after pauses or delayed messages. It then re-posts itself, which keeps the
     * chain going until stopTiming or onPause removes the messages.
     */
    override fun handleMessage(msg: Message): Boolean {
        val timeWorked = checkUtils!!.timeWorked(workOrder)
        timeWorkedTV!!.text = DateTimeUtil.formatTripTime(timeWorked)
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_TIME_WORKED.millis)
        return false
    }

    /**
     * Sends the current comment and media to MediaReportActivity. The edited copy comes back under
     * EDIT_COMPLETION_REPORT_REQUEST_CODE.
     */
    private fun launchCompletionReportDialog() {
        val mediaMessage = MediaMessage()
        mediaMessage.message = workOrder!!.comment
        mediaMessage.mediaList = workOrder!!.media
        val intent = Intent(activity, MediaReportActivity::class.java)
        intent.putExtra("mediaMessage", mediaMessage)
        startActivityForResult(intent, EDIT_COMPLETION_REPORT_REQUEST_CODE)
    }

    /**
     * After checkUtils closes the order, the success dialog is shown, and its dismissal finishes
     * the hosting activity.
     */
    private fun closeWorkOrder() {
        checkUtils!!.close(workOrder)
        val successCloseDialogFragment = SuccessCloseDialogFragment()
        successCloseDialogFragment.show(parentFragmentManager, "SuccessCloseDialogFragment")
    }

    /**
     * Records the check-in through checkUtils and then starts the tick, which also disables
     * check-in and enables check-out.
     */
    private fun checkIn(userName: String) {
        checkUtils!!.checkIn(workOrder, userName)
        startTiming()
    }

    /**
     * Reloads the order from the changed record id, tells the user that it was updated elsewhere,
     * and redraws the order fields. The timer and button states are left as they were.
     */
    override fun onDataChanged(tableRecId: Long, cursorId: Long) {
        workOrder = workOrderDbHelper!![tableRecId]
        val buttonText = getString(R.string.ok)
        val title = getString(R.string.warning_work_order_updated_title)
        val message = getString(R.string.warning_work_order_updated_message)
        MessageDialog.newInstance(title, message, buttonText, null)
            .show(parentFragmentManager, null)
        updateUI()
    }

    /**
     * Watches the work order table row whose _id equals this order's local id. Any loader id other
     * than 0 throws.
     */
    override fun onCreateLoader(loaderId: Int, args: Bundle?): Loader<Cursor> {
        val selection = "_id= ?"
        val selectionArgs = arrayOf(workOrder!!.id.toString())
        val sortOrder = VtContract.VtCols.SORT_ORDER
        return when (loaderId) {
            0 -> CursorLoader(
                requireActivity(),
                VtContract.DbWorkOrder.WORKORDER_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                sortOrder
            )

            else -> throw IllegalArgumentException("No loader found with Id: $loaderId")
        }
    }

    /**
     * When getOne finds no row, the order no longer exists and the activity is finished. Otherwise
     * the loaded order replaces the in-memory one only when its lastChangedDate is strictly later,
     * so a reload with the same date causes no redraw.
     */
    override fun onLoadFinished(cursorLoader: Loader<Cursor>, cursor: Cursor) {
        val updatedWorkOrder = workOrderDbHelper!!.getOne(cursor)
        if (updatedWorkOrder == null) {
            requireActivity().finish()
            return
        }
        val lastChangedDate = updatedWorkOrder.lastChangedDate
        val currentLastChangedDate = workOrder!!.lastChangedDate
        if (lastChangedDate > currentLastChangedDate) {
            workOrder = updatedWorkOrder
            updateUI()
        }
    }

    override fun onLoaderReset(cursorLoader: Loader<Cursor>) {}

    /**
     * Shows the time worked and asks before closing. OK calls the target fragment's
     * onActivityResult directly with RESULT_OK and no data, while Cancel only dismisses.
     */
    class ConfirmActionClose : AppCompatDialogFragment() {

        inner class UserClickedOkForClose : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
                this@ConfirmActionClose.dismiss()
            }
        }

        inner class UserClickedCancel : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                this@ConfirmActionClose.dismiss()
            }
        }

        companion object {

            private const val WORK_ORDER_TIME_WORKED = "timeWorked"

            /**
             * The duration travels as milliseconds in the arguments so that it survives
             * recreation. For example, 90 minutes is stored as 5400000.
             */
            fun newInstance(timeWorked: Duration): ConfirmActionClose {
                val args = Bundle()
                args.putLong(WORK_ORDER_TIME_WORKED, timeWorked.millis)
                val fragment = ConfirmActionClose()
                fragment.arguments = args
                return fragment
            }
        }

        /**
         * Turns the stored milliseconds back into a Duration and inserts its trip-time text into
         * the confirm_work_order_close format string.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val timeWorkedMilliseconds = requireArguments().getLong(WORK_ORDER_TIME_WORKED)
            val timeWorked = Duration(timeWorkedMilliseconds)
            val fmt = getString(R.string.confirm_work_order_close)
            val message = String.format(fmt, DateTimeUtil.formatTripTime(timeWorked))
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.close_work_order))
            builder.setMessage(message)
            builder.setPositiveButton(getString(R.string.ok), UserClickedOkForClose())
            builder.setNegativeButton(getString(R.string.cancel), UserClickedCancel())
            return builder.create()
        }

    }

    /**
     * Confirms a finished close. Any dismissal, whether from the OK button or from cancelling,
     * finishes the hosting activity through onDismiss.
     */
    class SuccessCloseDialogFragment : AppCompatDialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(getString(R.string.close_successful))
            builder.setNegativeButton(
                getString(R.string.ok),
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
            return builder.create()
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            val activity = activity
            activity?.finish()
        }
    }

    companion object {

        /**
         * The interval for the first tick and for every re-post in handleMessage.
         */
        private val REFRESH_DELAY_TIME_WORKED = Duration.millis(500)

        private const val ARG_WORK_ORDER_ID = "ARG_WORK_ORDER_ID"
        private const val ARG_MEDIA_URI = "ARG_MEDIA_URI"

        // Request codes for activity results and target-fragment dialogs
        private const val CUSTOMER_SIGNATURE_RESULT = 1
        private const val WORKER_SIGNATURE_RESULT = 2
        private const val ALREADY_CHECKED_IN_REQUEST_CODE = 3
        private const val CONFIRM_ACTION_CLOSE_REQUEST_CODE = 4
        private const val CONFIRMATION_CHECK_OUT_REQUEST_CODE = 5
        private const val EDIT_COMPLETION_REPORT_REQUEST_CODE = 6
        private const val CONFIRM_CLOSE_REQUEST_CODE = 7
        private const val CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 8

        /**
         * The only argument is the local work order id, which onAttach reads back with getLong
         * before loading the order.
         */
        fun newInstance(workOrderId: Long): CheckInFragment {

            val args = Bundle()
            args.putLong(ARG_WORK_ORDER_ID, workOrderId)
            val fragment = CheckInFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
