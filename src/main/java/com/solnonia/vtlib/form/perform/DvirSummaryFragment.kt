/*
 * Shows a read-only certification summary of the current DVIR: carrier, driver, equipment, each
 * reported issue with its driver, mechanic and reviewer comment cards, general comments, and the
 * signature that matches the review status. onAttach finds or adds a PdfDvirFragment, and
 * onViewCreated fills every view from the inherited dvir and the daily log for its start time.
 * Pressing OK runs checkPdfPermissions, then onConfirmPermissions. That stamps names and dates
 * onto dvir, queues a remark event and asks the PDF fragment to generate. The outcome returns
 * through onPdfGenerationComplete or onPdfGenerationFailed, which write the same mutated dvir
 * object to both caches and finish the activity.
 */
package com.solnonia.vtlib.form.perform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.DateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.databinding.DvirCommentCardViewBinding
import com.solnonia.vtlib.databinding.DvirIssuesReportedTemplateBinding
import com.solnonia.vtlib.databinding.DvirSummaryFragmentBinding
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.isMechanicAndDriverReview
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.isDriverReviewing
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.format
import com.solnonia.vtlib.util.extensions.closeKeyboard
import dagger.android.support.AndroidSupportInjection
import java.io.IOException
import kotlinx.coroutines.launch

class DvirSummaryFragment : DvirBaseFragment(), PdfDvirFragment.PdfGeneratorListener {
    internal lateinit var eventFactory: EventFactory
    private var _binding: DvirSummaryFragmentBinding? = null
    /**
     * Non-null view of _binding. It throws if read before onCreateView or after onDestroyView, so
     * click listeners and callbacks must not touch views outside that window.
     */
    private val binding: DvirSummaryFragmentBinding get() = _binding!!
    /**
     * Set in onViewCreated from the daily for dvir.startTime. The comment helpers fall back to its
     * driverFullName, so they must only run after that assignment.
     */
    private lateinit var daily: IDriverDaily
    /**
     * Assigned in onAttach, so it is ready before any button can trigger generatePdf.
     */
    lateinit var pdfDvirFragment: PdfDvirFragment
    /**
     * Chosen in onViewCreated from the review status; it is the only image placed in signatureIV.
     */
    lateinit var signature: Bitmap

    // Review status label and date of the signature shown on the summary
    lateinit var reviewStatus: String
    lateinit var reviewDate: String

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        // Looks the PDF fragment up by tag first so a re-attach reuses the existing instance
        // instead of adding a second one. setListener is called only on an instance created here;
        // a found instance is reused as is.
        var f = parentFragmentManager.findFragmentByTag("pdfDvirFragment") as PdfDvirFragment?
        if (f == null) {
            f = PdfDvirFragment.newInstance()
            f.setListener(this)
            parentFragmentManager.beginTransaction().apply {
                add(f, "pdfDvirFragment")
                // commit() schedules the add rather than running it immediately, but the reference
                // is stored right away below.
                commit()
            }
        }

        pdfDvirFragment = f
    }

    /**
     * Each of these four getters substitutes the current time for a null date. A missing date is
     * therefore displayed as "now" instead of failing to format.
     */
    private val Dvir.endTimeSafe: DateTime
        get() = this.endTime ?: DateTime.now()

    private val Dvir.driverDateSafe: DateTime
        get() = this.driverDate ?: DateTime.now()

    private val Dvir.mechanicDateSafe: DateTime
        get() = this.mechanicDate ?: DateTime.now()

    private val Dvir.reviewerDateSafe: DateTime
        get() = this.reviewerDate ?: DateTime.now()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DvirSummaryFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        retainInstance = true
        // This field is the daily for the DVIR's start, while saveDvirFieldsOnConfirm reads the
        // daily for the current time; the two can differ when a DVIR spans days.
        daily = userSession.driverDailyCache.getDaily(dvir.startTime)

        binding.summaryTitle.text =
            String.format(getString(R.string.dvir_summary_title), dvir.dvirNumber)
        binding.carrierTv.text = daily.carrier
        binding.carrierDotNumberTv.text = daily.carrierDotNumber

        binding.driverTv.text = dvir.driverName

        binding.certifiedTv.text = DateTimeUtil.formatMMMddyyyyHHmm(
            dvir.endTimeSafe,
            false,
            VtLocale.getInstance().getLanguage().locale
        )

        // Only the first form's equipment fills the VIN, name and plate fields. first() throws if
        // dvirForms is empty, and an unknown id leaves those fields as empty strings.
        val equipment =
            appComponent.equipmentUtil.getEquipmentById(dvir.dvirForms.first().equipmentId)
        binding.vinTv.text = equipment?.vin ?: ""
        binding.locationTv.text = dvir.location

        binding.odometerTv.text = OdometerUtil.formatOdometerWithUnits(
            dvir.odometerKm,
            userPrefs.odometerUnits
        )

        binding.equipmentIdTv.text = equipment?.name ?: ""
        binding.licensePlateTv.text = equipment?.licensePlate ?: ""
        binding.equipmentLicenseJurisdictionTv.text =
            equipment?.licensePlateState?.stateName ?: ""

        // The header count and the per-issue cards both come from this one list, so the number
        // shown always equals the number of cards added.
        val issuesList = dvirCache.pointsWithIssues

        binding.issuesReportedHeader.text =
            String.format(appContext.getString(R.string.dvir_issues_reported_header), issuesList.size)

        addReportedIssuesUI(binding.reportedIssuesLV, issuesList, layoutInflater)

        binding.conditionTV.text =
            String.format(appContext.getString(R.string.dvir_condition_colon), dvir.condition?.label)

        // Picks signature, label and date by review status, and each branch throws IOException
        // when its signature is null. NONE uses the driver's own signature and driverDate.
        // MECHANIC_AND_DRIVER_REVIEW uses the reviewing driver's signature and label but takes its
        // date from mechanicDate.
        when (dvir.dvirReviewStatus) {
            DvirReviewStatus.MECHANIC_REVIEW -> {
                signature = dvir.mechanicSignature?.toBitmap(appComponent.devicePrefs.imageCompressionQuality)
                    ?: throw IOException("Missing Dvir Signature")
                reviewStatus = appContext.getString(R.string.pdf_daily_log_dvir_mechanic_signature)
                reviewDate = dvir.mechanicDateSafe.format(false, locale = VtLocale.getInstance().getLanguage().locale)
            }
            DvirReviewStatus.DRIVER_REVIEW -> {
                signature = dvir.reviewingDriverSignature?.toBitmap(appComponent.devicePrefs.imageCompressionQuality)
                    ?: throw IOException("Missing Dvir Signature")
                reviewStatus = appContext.getString(R.string.pdf_daily_log_dvir_reviewing_driver_signature)
                reviewDate = dvir.reviewerDateSafe.format(false, locale = VtLocale.getInstance().getLanguage().locale)
            }
            DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW -> {
                signature = dvir.reviewingDriverSignature?.toBitmap(appComponent.devicePrefs.imageCompressionQuality)
                    ?: throw IOException("Missing Dvir Signature")
                reviewStatus = appContext.getString(R.string.pdf_daily_log_dvir_reviewing_driver_signature)
                reviewDate = dvir.mechanicDateSafe.format(false, locale = VtLocale.getInstance().getLanguage().locale)
            }
            DvirReviewStatus.NONE -> {
                signature = dvir.signature?.toBitmap(appComponent.devicePrefs.imageCompressionQuality)
                    ?: throw IOException("Missing Dvir Signature")
                reviewStatus = appContext.getString(R.string.pdf_report_driver_signature_description)
                reviewDate = dvir.driverDateSafe.format(false, locale = VtLocale.getInstance().getLanguage().locale)
            }
        }

        showGeneralCommentsUi(daily)

        val certifyMessage =
            String.format(appContext.getString(R.string.certify_message), daily.driverFullName)

        binding.certifyTV.text = certifyMessage

        // Masks uiMode down to the night bits and compares them. The grey background is applied
        // only in night mode; day mode keeps the layout's background.
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            binding.signatureIV.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.grey300_transparent))
        }
        binding.signatureIV.setImageBitmap(signature)

        binding.inspectorNameTV.text = daily.driverFullName
        binding.initialNameTypeTv.text =
            String.format(appContext.getString(R.string.dvir_summary_driver_inspection_date), dvir.driverName)
        binding.initialInspectionDateTV.text =
            dvir.driverDateSafe.format(false, locale = VtLocale.getInstance().getLanguage().locale)

        // The mechanic and reviewer date rows are made visible only when their dates exist;
        // otherwise they keep whatever visibility the layout gives them.
        if (dvir.mechanicDate != null) {
            binding.mechanicInspectionDateWrapper.visibility = View.VISIBLE
            binding.mechanicNameTypeTv.text =
                String.format(appContext.getString(R.string.dvir_summary_mechanic_inspection_date), dvir.mechanicName)
            binding.mechanicInspectionDateTV.text =
                dvir.mechanicDateSafe.format(false, locale = VtLocale.getInstance().getLanguage().locale)
        }

        if (dvir.reviewerDate != null) {
            binding.reviewerInspectionDateWrapper.visibility = View.VISIBLE
            binding.reviewerNameTypeTv.text =
                String.format(appContext.getString(R.string.dvir_summary_reviewer_inspection_date), dvir.reviewerName)
            binding.reviewerInspectionDateTV.text =
                dvir.reviewerDateSafe.format(false, locale = VtLocale.getInstance().getLanguage().locale)
        }

        binding.certifyMessageTv.text = certifyMessage

        // OK leads to certification through the permission check. No closes the activity without
        // changing or saving the DVIR.
        binding.okBtn.setOnClickListener { checkPdfPermissions() }

        binding.noBtn.setOnClickListener { requireActivity().finish() }
    }

    override fun onResume() {
        super.onResume()
        closeKeyboard()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Inflates one template per issue and appends it, in list order, to targetLV. targetLV must be
     * a LinearLayout or the cast throws. Each of the three comment cards is made visible only by
     * its populate method.
     */
    private fun addReportedIssuesUI(targetLV: View, issuesList: List<DvirPoint>, li: LayoutInflater) {
        for (point in issuesList) {
            val pointBinding = DvirIssuesReportedTemplateBinding.inflate(li)
            pointBinding.dvirPointName.text = point.name
            populateDriverComments(point, pointBinding.driverCommentIssue)
            populateMechanicComments(point, pointBinding.mechanicCommentIssue)
            populateReviewerComments(point, pointBinding.reviewerCommentIssue)
            (targetLV as LinearLayout).addView(pointBinding.root)
        }
    }

    private fun populateDriverComments(
        point: DvirPoint,
        templateCardViewBinding: DvirCommentCardViewBinding
    ) {
        // A blank or null driver comment leaves the driver card untouched, so nothing is shown for
        // it.
        if (point.comment.isNullOrBlank()) return
        templateCardViewBinding.root.visibility = View.VISIBLE

        templateCardViewBinding.inspectionCommentTv.text = point.comment
        templateCardViewBinding.inspectorNameTv.text = dvir.driverName
        templateCardViewBinding.inspectionDateTv.text =
            dvir.driverDateSafe.format(false, locale = VtLocale.getInstance().getLanguage().locale)
    }

    private fun populateMechanicComments(point: DvirPoint, subIssueBinding: DvirCommentCardViewBinding) {
        // The card shows if there is either a mechanic comment or a repair status. For example, a
        // blank comment with REPAIRS_MADE still shows the card, with empty comment text and a
        // check icon.
        if (point.mechanicComment.isNullOrBlank() && point.repairedStatus == null) return
        subIssueBinding.root.visibility = View.VISIBLE

        subIssueBinding.inspectionCommentTv.text = point.mechanicComment
        // Uses isNullOrBlank, so an empty mechanic name also falls back to the logged-in driver's
        // full name.
        subIssueBinding.inspectorNameTv.text =
            if (dvir.mechanicName.isNullOrBlank()) daily.driverFullName else dvir.mechanicName
        subIssueBinding.inspectionDateTv.text =
            dvir.mechanicDateSafe.format(false, locale = VtLocale.getInstance().getLanguage().locale)

        point.repairedStatus?.let {
            subIssueBinding.repairStatusWrapper.visibility = View.VISIBLE
            subIssueBinding.lastDvirCondition.text = it.getLabel(requireContext())

            // REPAIRS_MADE and REPAIRS_NOT_NEEDED get the grey check icon; any other repair status
            // gets the amber alert icon.
            val iconDrawable = if (it == DvirPoint.RepairedStatus.REPAIRS_MADE ||
                it == DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED
            ) {
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_checkbox_marked_grey600_36dp
                )
            } else {
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_alert_amber500)
            }

            subIssueBinding.dvirRepairStatus.setImageDrawable(iconDrawable)
        }
    }

    private fun populateReviewerComments(point: DvirPoint, reviewerCard: DvirCommentCardViewBinding) {
        // Unlike the mechanic card, a repair status alone does not reveal this card; a reviewer
        // comment is required.
        if (point.reviewerComment.isNullOrBlank()) return

        reviewerCard.root.visibility = View.VISIBLE
        reviewerCard.inspectionCommentTv.text = point.reviewerComment
        reviewerCard.inspectorNameTv.text =
            if (dvir.reviewerName.isNullOrBlank()) daily.driverFullName else dvir.reviewerName
        reviewerCard.inspectionDateTv.text =
            dvir.reviewerDateSafe.format(false, locale = VtLocale.getInstance().getLanguage().locale)
        point.repairedStatus?.let {
            // The repair status is repeated on the reviewer card only for the combined
            // mechanic-and-driver review. Other statuses show just the comment, name and date
            // here.
            if (dvir.dvirReviewStatus.isMechanicAndDriverReview()) {
                reviewerCard.repairStatusWrapper.visibility = View.VISIBLE
                reviewerCard.lastDvirCondition.text = it.getLabel(requireContext())
                val iconDrawable = if (it == DvirPoint.RepairedStatus.REPAIRS_MADE ||
                    it == DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED
                ) {
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_checkbox_marked_grey600_36dp
                    )
                } else {
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_alert_amber500)
                }
                reviewerCard.dvirRepairStatus.setImageDrawable(iconDrawable)
            }
        }
    }

    /**
     * The driver, mechanic and reviewer cards are handled independently, so any combination can
     * appear. The shared locals are overwritten before each use and never carry over between
     * cards.
     */
    private fun showGeneralCommentsUi(daily: IDriverDaily) {
        var title: String?
        var content: String
        var dvirGeneralComments = ""

        if (!dvir.generalComments.isNullOrBlank()) {
            dvirGeneralComments = dvir.generalComments ?: ""
            title = dvir.driverName
            content = dvir.driverDateSafe.format(false, locale = VtLocale.getInstance().getLanguage().locale)
            binding.driverGeneralCommentCard.root.visibility = View.VISIBLE
            applyFieldsToCard(
                binding.driverGeneralCommentCard,
                title, content, dvirGeneralComments
            )
        }

        if (!dvir.mechanicComment.isNullOrBlank()) {
            dvirGeneralComments = dvir.mechanicComment ?: ""
            // The elvis operator only covers null, so a blank but non-null mechanic name stays
            // blank here. populateMechanicComments, by contrast, treats blank as missing.
            title = dvir.mechanicName ?: daily.driverFullName
            content = dvir.mechanicDateSafe.format(false, locale = VtLocale.getInstance().getLanguage().locale)
            binding.mechanicGeneralCommentCard.root.visibility = View.VISIBLE
            applyFieldsToCard(
                binding.mechanicGeneralCommentCard,
                title, content, dvirGeneralComments
            )
        }

        if (!dvir.reviewerComment.isNullOrBlank()) {
            dvirGeneralComments = dvir.reviewerComment ?: ""
            title = dvir.reviewerName ?: daily.driverFullName
            content = dvir.reviewerDateSafe.format(false, locale = VtLocale.getInstance().getLanguage().locale)
            binding.reviewerGeneralCommentCard.root.visibility = View.VISIBLE
            applyFieldsToCard(binding.reviewerGeneralCommentCard, title, content, dvirGeneralComments)
        }
    }

    private fun applyFieldsToCard(
        viewBinding: DvirCommentCardViewBinding,
        inspectorDVIRComments: String?,
        inspectionDateTV: String,
        inspectionCommentTV: String
    ) {
        // Leaves the card's existing text in place when the comment is blank. All callers already
        // filter blanks, so the guard only matters for new callers.
        if (inspectionCommentTV.isNotBlank()) {
            viewBinding.inspectorNameTv.text = inspectorDVIRComments
            viewBinding.inspectionDateTv.text = inspectionDateTV
            viewBinding.inspectionCommentTv.text = inspectionCommentTV
        }
    }

    private fun checkPdfPermissions() {
        // Proceeds at once when storage permission is already granted; otherwise certification
        // continues only from the permission callback.
        if (PermissionHelper.checkPermission(this.requireActivity(), VtPermission.Storage)) {
            onConfirmPermissions()
        } else {
            PermissionHelper(requireActivity()).requestPermissions(
                arrayOf(VtPermission.Storage),
                3,
                object : PermissionListener {
                    override fun permissionAllowed(requestCode: Int, permissions: List<VtPermission>) {
                        onConfirmPermissions()
                    }

                    // Denial does nothing, so the summary stays open and OK can be pressed again
                    // to re-request.
                    override fun permissionDenied(requestCode: Int, permissions: List<VtPermission>) {}
                }
            )
        }
    }

    fun onConfirmPermissions() {
        // Stamping runs before generatePdf, so the PDF is built from the dvir already marked
        // CERTIFIED with its names and dates set.
        saveDvirFieldsOnConfirm()

        // Equipment ids that resolve to nothing are dropped. For example, forms for known units A
        // and C plus an unknown id give "A, C" in the remark.
        val equipmentNameList = dvir.dvirForms
            .asSequence()
            .mapNotNull { dvirForm -> appComponent.equipmentUtil.getEquipmentById(dvirForm.equipmentId) }
            .joinToString(", ") { it.name }

        val eventNoteRemark = String.format(
            appContext.getString(R.string.dvir_completion_note),
            dvir.inspectionType.getLabel(appContext), equipmentNameList
        )

        // Read on the calling thread before launching, so the coroutine uses the bus data as it
        // was at confirmation.
        val vbusData = vbusChangedEvents.value.vbusData

        // The remark is created asynchronously on the IO dispatcher. PDF generation below does not
        // wait for it, and a failure there does not stop certification.
        applicationScope.launch(dispatcherProvider.io) {
            eventFactory.createRemarkEvent(
                userSession, vbusData, "", eventNoteRemark, DateTime.now(),
                recordOrigin = RecordOrigin.Auto
            )
        }

        pdfDvirFragment.generatePdf(dvir)
    }

    private fun saveDvirFieldsOnConfirm() {
        val certifyTime = DateTime.now()
        // This local shadows the field and takes today's daily, so the stamped names belong to
        // whoever is logged in at confirmation.
        val daily = userSession.driverDailyCache.getDaily(DateTime.now())
        dvir.status = DvirStatus.CERTIFIED

        // For each allowed signature type, the stored preference signature is applied first, then
        // that role's name and date are stamped. Every role gets the same certifyTime; for
        // example, allowing DRIVER and MECHANIC makes driverDate equal mechanicDate. Only DRIVER
        // also sets endTime.
        for (signature in dvir.allowedSignatures) {
            dvirUtil.setDriverPrefSignatureOnDvir(userPrefs, dvir, signature)

            when (signature) {
                DvirSignatureType.DRIVER -> {
                    dvir.endTime = certifyTime
                    dvir.driverName = daily.driverFullName
                    dvir.driverDate = certifyTime
                }

                DvirSignatureType.MECHANIC -> {
                    dvir.mechanicName = daily.driverFullName
                    dvir.mechanicDate = certifyTime
                }

                DvirSignatureType.REVIEWER -> {
                    dvir.reviewerName = daily.driverFullName
                    dvir.reviewerDate = certifyTime
                }

                else -> {
                    // no-op
                }
            }
        }
    }

    /**
     * Marks the DVIR dirty and stores the inspector type before caching, so the incremental sync
     * started below picks up the certified state.
     */
    override fun onPdfGenerationComplete(certifiedDvir: Dvir) {
        Toast.makeText(appContext, appContext.getString(R.string.successfully_certified), Toast.LENGTH_LONG)
            .show()

        dvir.restState = RestState.DIRTY
        dvir.inspectorType = userPrefs.inspectorType

        dvirCache.updateDvirObject(dvir)
        userSession.certifiedDvirCache.update(listOf(dvir))
        appComponent.syncHelper.syncDvirs(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // Returns the DVIR id and whether a driver is reviewing, so the caller can decide what to
        // do next after a review.
        val data = Intent()
            .putExtra("EXTRA_DVIR_FINISH_ID", dvir.id)
            .putExtra("DVIR_AUTO_CREATE_AFTER_REVIEW", dvir.isDriverReviewing)

        // Uses the PDF fragment's activity. If it is no longer attached, activity is null and
        // neither the broadcast, the result nor finish happens.
        pdfDvirFragment.activity?.let { activity ->
            // Announce the completed DVIR to listeners of the result broadcast
            broadcastDvirSuccess(activity)
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
        }
    }

    override fun onPdfGenerationFailed(failedCertifyDvir: Dvir) {
        // Rolls status back to IN_PROGRESS and clears endTime so the DVIR can be certified again.
        // Names and the driver, mechanic and reviewer dates stamped on confirm are left as they
        // were set.
        dvir.endTime = null
        dvir.status = DvirStatus.IN_PROGRESS

        dvirCache.updateDvirObject(dvir)
        userSession.certifiedDvirCache.update(listOf(dvir))

        Toast.makeText(appContext, appContext.getString(R.string.pdf_generation_failed), Toast.LENGTH_LONG)
            .show()

        Log.e("DvirSummaryFragment", "pdf generation failed $dvir")

        pdfDvirFragment.activity?.let { activity ->
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    /**
     * Sends an implicit broadcast carrying the enum names of inspector type, inspection type and
     * review status, for any receiver registered for this action.
     */
    private fun broadcastDvirSuccess(activity: FragmentActivity) {
        val intent = Intent("com.solnonia.intent.action.HOS_DVIR_RESULT")
            .putExtra("HOS_DVIR_INSPECTOR_TYPE", dvir.inspectorType.name)
            .putExtra("HOS_DVIR_TRIP_TYPE", dvir.inspectionType.name)
            .putExtra("HOS_DVIR_REVIEW_STATUS", dvir.dvirReviewStatus.name)
        activity.sendBroadcast(intent)
    }

    companion object {
        /**
         * Stores the DVIR id under "dvirId" in the arguments, where it survives fragment
         * recreation.
         */
        fun newInstance(dvirId: Long) = DvirSummaryFragment().apply {
            arguments = Bundle().apply {
                putLong("dvirId", dvirId)
            }
        }
    }
}
