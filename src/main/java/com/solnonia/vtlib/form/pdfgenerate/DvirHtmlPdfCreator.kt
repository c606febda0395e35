/*
 * Turns a list of DVIRs into one PDF by way of HTML. prepareDvirPdfModels stores the daily, the
 * session values and the DVIR list in fields, and builds one DvirPdfModel per DVIR.
 * parseHtmlToString then fills the asset HTML templates from those models, one body section per
 * model. generatePdf writes that HTML to a temporary file and loads it in a WebView whose
 * DvirWebViewClient writes the destination file. The calling thread blocks until that client
 * reports success, and it retries on failure. Models, the equipment cache and the driver country
 * are shared fields, so preparation must finish before any parse or generate call reads them.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.DateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.resize
import com.solnonia.vtlib.util.format
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * The constructor only forwards its dependencies to AbstractPdfCreator, and the members below use
 * them through the base class. All per-run data lives in the mutable fields that follow.
 */
class DvirHtmlPdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    userUtil: UserUtils
) : AbstractPdfCreator(appContext, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil, userUtil) {

    /**
     * Holds the daily passed in, then is replaced by the DVIR's own day before each mapping when
     * hours of service are on. mapPdfDvirModels reads the carrier fields from it, so its value at
     * mapping time decides what is printed.
     */
    private lateinit var daily: IDriverDaily
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var dvirList: List<Dvir>
    /**
     * Holds one model per DVIR, in the order of the DVIR list. parseDvirBody renders the sections
     * in this order.
     */
    private var dvirPdfModels = mutableListOf<DvirPdfModel>()
    /**
     * Path prefix under which every template and CSS asset used here is looked up.
     */
    private val DVIR_HTML_TEMPLATE_DIR = "Dvir"
    /**
     * Filled by mapPdfDvirModels with each piece of equipment it resolves, so that parseDvirForms
     * can head each form with a name. It is appended to and not cleared, so the same asset can
     * appear more than once. Lookups use the first match.
     */
    private val equipmentCache: MutableList<IAsset> = mutableListOf()
    /**
     * subscribeWebViewObservable throws only once retryCount reaches this value. Counting from 0,
     * that allows six WebView loads in total before the IOException.
     */
    private val RETRY_LIMIT = 5
    /**
     * Taken from the session and used only to build the destination file name.
     */
    private lateinit var username: String
    /**
     * Read from the user preferences. For Canada it switches the sub-heading, the no-defect box,
     * its label and the footer.
     */
    private lateinit var driverCountry: RCountry

    /**
     * Entry point that resets the models, prepares them, and then hands off to the base class to
     * apply the locale and generate.
     */
    suspend fun forwardToGeneratePdf(
        daily: IDriverDaily,
        session: IUserSession,
        list: List<Dvir>
    ) {
        dvirPdfModels = mutableListOf()
        val pdfDocument = VtPdfDocument(appContext, dispatcherProvider, null)
        prepareDvirPdfModels(daily, session, list)

        // Runs only after prepareDvirPdfModels has returned, because the HTML is built from the
        // models and fields it sets.
        setLocaleAndGeneratePdf()
    }

    /**
     * Stores the inputs in fields and maps every DVIR in list order. For each one, the possible
     * daily lookup runs on the IO dispatcher first. Mapping then resumes on the caller's context,
     * so the carrier printed matches the daily loaded for that DVIR.
     */
    suspend fun prepareDvirPdfModels(
        daily: IDriverDaily,
        session: IUserSession,
        dvirList: List<Dvir>
    ) {
            this.daily = daily
            this.dvirList = dvirList

            this.userPrefs = session.userPrefs
            this.username = session.username
            // Must be set here because the parse methods read driverCountry without checking it,
            // and a lateinit read before assignment throws.
            this.driverCountry = userPrefs.getCountry()

            // Read once per call and reused for every DVIR in the loop.
            val enabledFeatures = userUtil.getEnabledFeatures(userPrefs.getUserServerId())

            // Clearing here means a direct second call replaces the models instead of appending to
            // them.
            dvirPdfModels.clear()

            dvirList.forEach { dvir ->
                withContext(dispatcherProvider.io) {
                    // withContext suspends until the read finishes, so the daily is replaced
                    // before mapPdfDvirModels runs.
                    prepareDvirPdfModelsIo(enabledFeatures, session, dvir)
                }
                    mapPdfDvirModels(dvir)
            }
    }

    /**
     * The storage part of one DVIR's model, run on the IO dispatcher: with hours of service on, the
     * carrier printed is the one of the DVIR's own day, so that day's daily is read.
     */
    private fun prepareDvirPdfModelsIo(enabledFeatures: Set<VtFeature>, session: IUserSession, dvir: Dvir) {
        // With hours of service off, daily stays the one passed in, and every DVIR is printed with
        // that daily's carrier.
        if (enabledFeatures.isHosEnabled(devicePrefs)) {
            daily = session.driverDailyCache.getDaily(dvir.getStartTime())
        }
    }

    /**
     * Builds one model: header fields come from the DVIR and the current daily. Equipment details
     * come from the equipment lookup. Inspection points are merged into per-equipment lists of
     * areas, which are keyed by equipment id.
     */
    private fun mapPdfDvirModels(dvir: Dvir) {

        val model = DvirPdfModel()
        val allEquipmentIds = dvir.getDvirForms().map { it.getEquipmentId() }.toList()

        model.carrierDotNumber = daily.carrierDotNumber
        model.carrierName = daily.carrier
        model.driverFullname = dvir.getDriverName()
        model.dvirNumber = dvir.getDvirNumber()
        model.equipmentCondition = dvir.getCondition()
        model.setFirstCertifiedDvirId(dvir.id)
        model.generalComments = dvir.getGeneralComments() ?: ""
        model.mechanicComments = dvir.getMechanicComment() ?: ""
        model.reviewerComments = dvir.getReviewerComment() ?: ""
        model.location = dvir.getLocation()
        model.lastCertifiedDvir = dvir
        model.odometerReading = dvir.getOdometerKm()
        model.certifiedDate = dvir.getEndTime()

        // An id with no equipment found is skipped. Trailers append to the lists, so several
        // trailers are printed comma-joined. A vehicle overwrites the single truck fields.
        // assetType ends as the type of the last equipment found. For example, forms for a truck
        // and then two trailers give Trailer with two trailer names, which decides the body
        // template chosen later.
        allEquipmentIds.forEach { equipmentId ->
            val equipment = equipmentUtil.getEquipmentById(equipmentId) ?: return@forEach
            equipmentCache.add(equipment)
            when (equipment.assetType) {
                AssetType.Trailer -> {
                    model.assetType = AssetType.Trailer
                    // A blank name is printed as the localized "none" string.
                    model.trailerNos.add(if (equipment.name.isBlank())
                        appContext.getString(R.string.none)
                    else equipment.name
                    )
                    // A plate that is null or blank becomes "none".
                    model.trailerLicensePlates.add(equipment.licensePlate?.takeIf { it.isNotBlank() }
                        ?: appContext.getString(R.string.none))
                    // A null state becomes "none", and any other state is printed through its
                    // toString.
                    model.trailerLicensePlateStates.add(if (equipment.licensePlateState == null)
                        appContext.getString(R.string.none) else equipment.licensePlateState.toString())
                    // Only an empty VIN is replaced here, so a VIN made only of spaces is kept as
                    // it is.
                    model.trailerVins.add(if (equipment.vin.isEmpty())
                        appContext.getString(R.string.none) else equipment.vin)
                }
                AssetType.Vehicle -> {
                    model.assetType = AssetType.Vehicle
                    model.truckTractorNo = equipment.name
                    // Only a null plate becomes "none" here, so a blank truck plate stays blank. A
                    // blank truck VIN is replaced later, in parseHeaderDetails.
                    model.truckLicensePlate = equipment.licensePlate ?: appContext.getString(R.string.none)
                    model.truckLicensePlateState = equipment.licensePlateState?.toString() ?: appContext.getString(R.string.none)
                    model.truckVin = equipment.vin
                }
                else -> { /* do nothing */ }
            }
        }

        if (dvir.getInspectionType() == InspectionType.POST_TRIP) {
            model.setLastPostTripDvirId(dvir.id)
            model.setPostTripDate(dvir.getStartTime())
        }

        // Forms, areas and points are walked in order, and each point is merged into the model's
        // area list for its form's equipment id.
        dvir.getDvirForms().forEach { form ->
            form.getAreas().forEach { area ->
                area.getDvirPoints().forEach { point ->

                    // get the equipment forms area list
                    val areas  = model.dvirForms[form.getEquipmentId()!!]?.toMutableList() ?: mutableListOf()
                    // Area equality is by name only, so the lookup below finds an earlier area of
                    // the same name under this equipment id.
                    var pdfArea = PdfDvirAreaModel(
                        areaName = area.getName()
                    )

                    // add current pdf area info to area list if not already
                    if (areas.indexOf(pdfArea) != -1) {
                        pdfArea = areas[areas.indexOf(pdfArea)]
                    } else areas.add(pdfArea)

                    // Point equality is by name, so a point with the same name in the same area is
                    // merged into the existing entry.
                    var pdfPoint = PdfDvirPointModel(pointName = point.getName())

                    when {
                        // A point with any driver, mechanic or reviewer comment, or with media, is
                        // also listed in the notes and photos section.
                        !point.getComment().isNullOrBlank() ||
                                !point.getMechanicComment().isNullOrBlank() ||
                                !point.getReviewerComment().isNullOrBlank() ||
                                point.getMedia().isNotEmpty() ->
                            model.dvirPointWithMediaIds.add(point)
                    }

                    var isPointValueUpdate = false
                    // When a point of this name already exists, its value map is updated in place.
                    // The flag stops it from being added to the list a second time.
                    if (pdfArea.pdfDvirPointModelList.indexOf(pdfPoint) != -1) {
                        pdfPoint = pdfArea.pdfDvirPointModelList[pdfArea.pdfDvirPointModelList.indexOf(pdfPoint)]
                        isPointValueUpdate = true
                    }

                    // create the list of inspectors based on signature and preserve order
                    val inspectors = mutableListOf<InspectorType>()
                    dvir.getSignature()?.let { inspectors.add(InspectorType.DRIVER) }
                    dvir.getMechanicSignature()?.let { inspectors.add(InspectorType.MECHANIC) }
                    dvir.getReviewingDriverSignature()?.let { inspectors.add(InspectorType.OTHER) }

                    // map the inspector values to the point
                    inspectors.forEach {
                        // Reusing the existing value object keeps any inspection-type field
                        // already set, and only the field for this DVIR's type is written.
                        val pointValue = pdfPoint.values[it] ?: PdfDvirPointValue()
                        // A null value shows as neutral. A repaired point shows as passed for the
                        // mechanic and reviewer but keeps its own value for the driver. For
                        // example, a defective, repaired point signed by driver and mechanic shows
                        // an X for the driver and a check for the mechanic.
                        var tristate = point.getValue() ?: TriStateValue.NEUTRAL
                        if (point.getRepairedStatus() != null && it != InspectorType.DRIVER)
                            tristate = TriStateValue.PASSED
                        when (dvir.getInspectionType()) {
                            InspectionType.PRE_TRIP -> pointValue.preTripValue = tristate
                            InspectionType.POST_TRIP -> pointValue.postTripValue = tristate
                            InspectionType.AD_HOC -> pointValue.adhocValue = tristate
                        }
                        pdfPoint.values[it] = pointValue
                    }

                    if (!isPointValueUpdate) pdfArea.pdfDvirPointModelList.add(pdfPoint)
                    // Storing the list back is needed because the list taken from the map was a
                    // copy, so an area added to it is lost without this.
                    model.dvirForms[form.getEquipmentId()!!] = areas
                }
            }
        }
        dvirPdfModels.add(model)
    }

    /**
     * Fills the main template with the CSS and with every model's body, so the models must already
     * be prepared.
     */
    fun parseHtmlToString(): String {
        return getStringHtmlTemplate("${DVIR_HTML_TEMPLATE_DIR}/dvir_main")
            .replace("#DVIR_CSS#", getCss())
            .replace("#DVIR_BODY#", parseDvirBody())
    }

    fun applyDailyPdfLocale(vtLanguage: VtLanguage) {
        // Passes the language straight to the base class's locale handling.
        super.applyLocaleChanges(vtLanguage)
    }

    fun getCss(): String {
        return getStringCss("${DVIR_HTML_TEMPLATE_DIR}/dvir")
    }


    /**
     * Renders one body section per model and joins them. htmlTemplate carries over between models.
     * When getDvirInspectAllEquipment is true, every model uses the generic body. Otherwise
     * Vehicle and Trailer pick their own template, and any other type reuses the one picked for
     * the previous model.
     */
    fun parseDvirBody(): String {
        var htmlTemplate = getStringHtmlTemplate("${DVIR_HTML_TEMPLATE_DIR}/dvir_body")
        val sb = StringBuilder()
        dvirPdfModels.forEach { model ->
            if (!acctPropUtil.getDvirInspectAllEquipment()) {
                when (model.assetType) {
                    AssetType.Vehicle -> htmlTemplate =
                        getStringHtmlTemplate("${DVIR_HTML_TEMPLATE_DIR}/dvir_body_truck")

                    AssetType.Trailer -> htmlTemplate =
                        getStringHtmlTemplate("${DVIR_HTML_TEMPLATE_DIR}/dvir_body_trailer")

                    else -> { /* do nothing */
                    }
                }
            }

            // Each step replaces only its own markers, in turn: labels, sub-heading, header
            // values, form tables, condition boxes, signatures, then notes. Each step's output
            // feeds the next.
            val labels = parseDvirBodyLabels(htmlTemplate)
            // For Canada the sub-heading marker is removed. Elsewhere it is replaced by the
            // localized sub-title.
            val subHeadingParsed = if (driverCountry.isCanada) labels.replace(
                "#DVIR_SUBHEADING#",
                ""
            ) else labels.replace(
                "#DVIR_SUBHEADING#",
                appContext.getString(R.string.pdf_daily_log_dvir_sub_title)
            )

            val headerDetailsParsed = parseHeaderDetails(subHeadingParsed, model)
            val dvirFormsParsed = headerDetailsParsed.replace("#DVIR_LIST#", parseDvirForms(model))
            val equipmentConditionParsed = parseEquipmentCondition(dvirFormsParsed, model)
            val signaturesParsed = parseSignatures(equipmentConditionParsed, model)
            // With no commented or photographed points, the notes section is hidden through CSS
            // and its content marker is left as it is.
            val notesAndPhotosParsed = if (model.dvirPointWithMediaIds.isEmpty()) {
                signaturesParsed.replace("#INSPECTION_NOTES_AND_PHOTOS_DISPLAY#", "display: none;")
            } else {
                signaturesParsed
                    .replace("#INSPECTION_NOTES_AND_PHOTOS_DISPLAY#", "")
                    .replace("#INSPECTION_NOTES_AND_PHOTOS#", parseDvirNotesAndPhotos(model.dvirPointWithMediaIds))
            }

            sb.append(notesAndPhotosParsed)
        }
        return sb.toString()
    }

    /**
     * Puts localized static labels into the template. String.replace replaces every occurrence.
     * The markers are closed by '#', so a short marker such as #DVIR_LEGEND# never matches inside
     * #DVIR_LEGEND_2#. The label strings are inserted without HTML encoding.
     */
    private fun parseDvirBodyLabels(htmlTemplate: String): String {
        return htmlTemplate
            .replace("#DVIR_HEADER#", appContext.getString(R.string.pdf_daily_log_dvir_title))
            .replace(
                "#DVIR_NUMBER_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_number)
            )
            .replace("#CARRIER_LABEL#", appContext.getString(R.string.pdf_daily_log_carrier))
            .replace("#LOCATION_LABEL#", appContext.getString(R.string.pdf_daily_log_location))
            .replace(
                "#CARRIER_DOT_NO_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_carrier_dot_number)
            )
            .replace(
                "#CERTIFIED_DATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_certified_date)
            )
            .replace(
                "#ODOMETER_READING_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_odometer_reading)
            )
            .replace("#DRIVER_NAME_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_name))
            .replace(
                "#TRUCK_TRACTOR_NO_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_truck_number)
            )
            .replace(
                "#TRUCK_LICENSE_PLATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_truck_license_plate)
           )
            .replace(
                "#TRUCK_LICENSE_PLATE_STATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_truck_license_plate_state)
            )
            .replace(
                "#TRUCK_VIN_NO_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_truck_vin_number)
            )
            .replace(
                "#TRAILERS_NOS_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_trailer_number)
            )
            .replace(
                "#TRAILERS_LICENSE_PLATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_trailer_license_plate)
            )
            .replace(
                "#TRAILERS_LICENSE_PLATE_STATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_trailer_license_plate_state)
            )
            .replace(
                "#TRAILERS_VIN_NO_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_trailer_vin_number)
            )
            .replace("#DVIR_LEGEND#", appContext.getString(R.string.pdf_daily_log_dvir_legend))
            .replace("#DVIR_LEGEND_2#", appContext.getString(R.string.pdf_daily_log_dvir_legend2))
            .replace(
                "#GENERAL_COMMENTS_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_point_comment)
            )
            .replace(
                "#MECHANIC_COMMENTS_LABEL#",
                appContext.getString(R.string.pdf_dvir_mechanic_remark_label)
            )
            .replace(
                "#REVIEWER_COMMENTS_LABEL#",
                appContext.getString(R.string.pdf_dvir_reviewing_driver_remarks_label)
            )
            .replace(
                "#CERTIFY_ENTRIES_TRUE_CORRECT#",
                appContext.getString(R.string.pdf_daily_log_shipping_certify_message)
            )
            .replace(
                "#CONDITION_SATISFACTORY#",
                appContext.getString(R.string.condition_satisfactory)
            )
            .replace(
                "#DEFECT_CORRECTED#",
                appContext.getString(R.string.pdf_daily_log_dvir_defects_corrected)
            )
            .replace(
                "#CONDITION_UNSATISFACTORY#",
                appContext.getString(R.string.condition_unsatisfactory)
            )
            .replace(
                "#NO_DEFECT_FOUND#",
                if (driverCountry.isCanada) appContext.getString(R.string.pdf_daily_log_dvir_no_defects_found)
                else ""
            )
            .replace(
                "#DRIVER_SIGNATURE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_driver_signature)
            )
            .replace(
                "#MECHANIC_SIGNATURE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_mechanic_signature)
            )
            .replace(
                "#REVIEWING_DRIVER_SIGNATURE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_reviewing_driver_signature)
            )
            .replace(
                "#INSPECTION_NOTES_AND_PHOTOS_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_notes_and_photos)
            )
    }

    /**
     * The odometer is stored in kilometres and printed in both units. Each value is rounded
     * separately with roundToInt, which rounds halves upward, so 99.5 km prints as 100 for the
     * kilometre part. All free-text values are HTML-encoded before insertion.
     */
    private fun parseHeaderDetails(htmlTemplate: String, model: DvirPdfModel): String {
        val originalKm = model.odometerReading.roundToInt()
        val convertedMiles = AppUtils.convertValueToUnit(
            originalValue = model.odometerReading,
            originalUnit = OdometerUnits.KILOMETERS,
            conversionUnit = OdometerUnits.MILES
        ).roundToInt()

        // The date uses a 12-hour clock with an AM/PM marker, and a null certified date prints as
        // empty. Trailer lists are joined with ", ". No trailers leaves the names, plates and
        // states empty, while the VINs print "none".
        return htmlTemplate
            .replace("#DVIR_NUMBER#", TextUtils.htmlEncode(model.dvirNumber))
            .replace("#CARRIER#", TextUtils.htmlEncode(model.carrierName))
            .replace("#LOCATION#", TextUtils.htmlEncode(model.location))
            .replace("#CARRIER_DOT_NO#", TextUtils.htmlEncode(model.carrierDotNumber))
            .replace("#CERTIFIED_DATE#", model.certifiedDate?.toString("MM/dd/yy hh:mm a") ?: "")
            .replace(
                "#ODOMETER_READING#",
                "$originalKm ${OdometerUnits.KILOMETERS.label}/ $convertedMiles ${OdometerUnits.MILES.label}"
                )
            .replace("#DRIVER_NAME#", TextUtils.htmlEncode(model.driverFullname))
            .replace("#TRUCK_TRACTOR_NO#", TextUtils.htmlEncode(model.truckTractorNo))
            .replace("#TRUCK_LICENSE_PLATE#", TextUtils.htmlEncode(model.truckLicensePlate))
            .replace("#TRUCK_LICENSE_PLATE_STATE#", TextUtils.htmlEncode(model.truckLicensePlateState))
            .replace("#TRUCK_VIN_NO#", TextUtils.htmlEncode(model.truckVin.takeIf { it.isNotBlank() } ?: appContext.getString(R.string.none)) )
            .replace("#TRAILERS_NOS#", TextUtils.htmlEncode(model.trailerNos.joinToString()))
            .replace("#TRAILERS_LICENSE_PLATE#", TextUtils.htmlEncode(model.trailerLicensePlates.joinToString()))
            .replace("#TRAILERS_LICENSE_PLATE_STATE#", TextUtils.htmlEncode(model.trailerLicensePlateStates.joinToString()))
            .replace("#TRAILERS_VIN_NO#", TextUtils.htmlEncode(model.trailerVins.takeIf { it.isNotEmpty() }?.joinToString() ?: appContext.getString(R.string.none)))
    }

    /**
     * Each equipment form becomes one row headed by the equipment name. The name comes from the
     * cache, and an id missing from the cache is headed by the "none" string.
     */
    private fun parseDvirForms(model: DvirPdfModel): String {
        // The row template is read once and reused for every form. The forms follow the iteration
        // order of the HashMap, not the order of the forms in the DVIR.
        val htmlTemplate = getStringHtmlTemplate("${DVIR_HTML_TEMPLATE_DIR}/dvir_form_row")
        val sb = StringBuilder()
        model.dvirForms.forEach {
            // The map key is the equipment id that was stored during mapping.
            val equipment = equipmentCache.firstOrNull { asset -> asset.id == it.key }
            sb.append(
                htmlTemplate
                .replace("#DVIR_FORM_NAME#", TextUtils.htmlEncode(equipment?.name ?: appContext.getString(R.string.none)))
                    .replace("#DVIR_AREA_TABLES#", parseDvirAreas(it.value))

            )
        }
        return sb.toString()
    }

    /**
     * Emits one labelled table per area in list order. Each table is filled with its point rows.
     */
    private fun parseDvirAreas(list: List<PdfDvirAreaModel>): String {
        val htmlTemplate = getStringHtmlTemplate("${DVIR_HTML_TEMPLATE_DIR}/dvir_area_row")
        val sb = StringBuilder()
        list.forEach {
            sb.append(
                parseDvirAreaLabels(htmlTemplate = htmlTemplate)
                    .replace("#DVIR_AREA_NAME#", TextUtils.htmlEncode(it.areaName))
                    .replace("#DVIR_POINT_ROWS#", parseDvirPoints(list = it.pdfDvirPointModelList))

            )
        }
        return sb.toString()
    }

    /**
     * Puts the localized column headers for the three inspector roles and the three inspection
     * types into an area table.
     */
    private fun parseDvirAreaLabels(htmlTemplate: String): String {
        return htmlTemplate
            .replace(
                "#DVIR_INSPECTOR_D#",
                appContext.getString(R.string.pdf_dvir_d)
            )
            .replace(
                "#DVIR_INSPECTOR_M#",
                appContext.getString(R.string.pdf_dvir_m)
            )
            .replace(
                "#DVIR_INSPECTOR_O#",
                appContext.getString(R.string.pdf_dvir_o)
            )
            .replace(
                "#DVIR_INSPECTOR_PRT#",
                appContext.getString(R.string.pdf_dvir_prt)
            )
            .replace(
                "#DVIR_INSPECTOR_POT#",
                appContext.getString(R.string.pdf_dvir_pot)
            )
            .replace(
                "#DVIR_INSPECTOR_ADH#",
                appContext.getString(R.string.pdf_dvir_adh)
            )
    }

    /**
     * Puts two points in each row: even indexes start a fresh copy of the template on the left,
     * and odd indexes fill the right and close the row. For example, three points give two rows.
     * The second row has point 3 on the left and a hidden right side, filled from null. An empty
     * list returns an empty string.
     */
    private fun parseDvirPoints(list: List<PdfDvirPointModel>): String {
        val htmlTemplate = getStringHtmlTemplate("${DVIR_HTML_TEMPLATE_DIR}/dvir_point_row")
        val sb = StringBuilder()
        var parsed = ""
        list.forEachIndexed { i, model ->
            if (i % 2 == 0) parsed = htmlTemplate
            parsed = parseDvirPointFeedback(model, if (i % 2 == 0) "LEFT" else "RIGHT", parsed)
            if (i % 2 != 0) {
                sb.append(parsed)
            } else if (i + 1 >= list.size) {
                parsed = parseDvirPointFeedback(null, "RIGHT", parsed)
                sb.append(parsed)
            }
        }
        return sb.toString()
    }

    /**
     * option picks the LEFT or RIGHT set of markers. A null model sets the side's display to none,
     * leaves the name empty, and makes all nine images neutral.
     */
    private fun parseDvirPointFeedback(model: PdfDvirPointModel?, option: String, htmlTemplate: String): String {
        val driverValue = model?.values?.get(InspectorType.DRIVER)
        val mechanicValue = model?.values?.get(InspectorType.MECHANIC)
        val reviewerValue = model?.values?.get(InspectorType.OTHER)
        return htmlTemplate
            .replace("#${option}_INSPECTION_DISPLAY#", if (model == null)"none" else "block")
            .replace("#${option}_DVIR_POINT_NAME#", TextUtils.htmlEncode(model?.pointName ?: ""))

            .replace("#${option}_DRIVER_PRE_TRIP_IMAGE_SRC#", getImageFileSrc(driverValue?.preTripValue))
            .replace("#${option}_DRIVER_POST_TRIP_IMAGE_SRC#", getImageFileSrc(driverValue?.postTripValue))
            .replace("#${option}_DRIVER_ADHOC_IMAGE_SRC#", getImageFileSrc(driverValue?.adhocValue))

            .replace("#${option}_MECHANIC_PRE_TRIP_IMAGE_SRC#", getImageFileSrc(mechanicValue?.preTripValue))
            .replace("#${option}_MECHANIC_POST_TRIP_IMAGE_SRC#", getImageFileSrc(mechanicValue?.postTripValue))
            .replace("#${option}_MECHANIC_ADHOC_IMAGE_SRC#", getImageFileSrc(mechanicValue?.adhocValue))

            .replace("#${option}_OTHER_PRE_TRIP_IMAGE_SRC#", getImageFileSrc(reviewerValue?.preTripValue))
            .replace("#${option}_OTHER_POST_TRIP_IMAGE_SRC#", getImageFileSrc(reviewerValue?.postTripValue))
            .replace("#${option}_OTHER_ADHOC_IMAGE_SRC#", getImageFileSrc(reviewerValue?.adhocValue ))
    }

    /**
     * Exactly one box is checked when the condition matches one of the four cases. A null
     * condition leaves all four neutral. Outside Canada the no-defect box is hidden, and its image
     * marker is emptied.
     */
    private fun parseEquipmentCondition(htmlTemplate: String, model: DvirPdfModel): String {
        val defaultCondition = getImageFileSrc(if (model.equipmentCondition == DvirCondition.SATISFACTORY) TriStateValue.PASSED else TriStateValue.NEUTRAL)
        val defectsCorrected = getImageFileSrc(if (model.equipmentCondition == DvirCondition.DEFECTS_CORRECTED) TriStateValue.PASSED else TriStateValue.NEUTRAL)
        val unsatisfactory = getImageFileSrc(if (model.equipmentCondition == DvirCondition.UNSATISFACTORY) TriStateValue.PASSED else TriStateValue.NEUTRAL)
        val noDefectsFound = getImageFileSrc(if (model.equipmentCondition == DvirCondition.NO_DEFECT_FOUND) TriStateValue.PASSED else TriStateValue.NEUTRAL)

        return htmlTemplate
            .replace("#GENERAL_COMMENTS#", TextUtils.htmlEncode(model.generalComments))
            .replace("#MECHANIC_COMMENTS#", TextUtils.htmlEncode(model.mechanicComments))
            .replace("#REVIEWER_COMMENTS#", TextUtils.htmlEncode(model.reviewerComments))
            .replace("#CONDITION_SATISFACTORY_BOX_IMAGE_SRC#", defaultCondition)
            .replace("#DEFECT_CORRECTED_BOX_IMAGE_SRC#", defectsCorrected)
            .replace("#CONDITION_UNSATISFACTORY_BOX_IMAGE_SRC#", unsatisfactory)
            .run { if (driverCountry.isCanada)  this
                .replace("#NO_DEFECT_FOUND_BOX_IMAGE_SRC#", noDefectsFound)
                .replace("#NO_DEFECT_FOUND_DISPLAY#","inline-table")
            else this.replace("#NO_DEFECT_FOUND_BOX_IMAGE_SRC#", "")
                .replace("#NO_DEFECT_FOUND_DISPLAY#","none")
            }
    }

    /**
     * Each of the three signatures is turned into a bitmap and resized to 150 before being
     * inlined. A role without a signature has its block hidden and its name and date emptied. A
     * signed role gets its HTML-encoded name and its date, formatted in the current language's
     * locale.
     */
    private fun parseSignatures(template: String, model: DvirPdfModel): String {
        val driverSignature: Bitmap? = model
            .lastCertifiedDvir
            ?.getSignature()
            ?.toBitmap(devicePrefs.imageCompressionQuality)
            ?.resize(150)

        val mechanicSignature: Bitmap? = model
            .lastCertifiedDvir
            ?.getMechanicSignature()
            ?.toBitmap(devicePrefs.imageCompressionQuality)
            ?.resize(150)

        val reviewerSignature: Bitmap? = model
            .lastCertifiedDvir
            ?.getReviewingDriverSignature()
            ?.toBitmap(devicePrefs.imageCompressionQuality)
            ?.resize(150)

        // Only Canada gets a footer text, and elsewhere the footer marker becomes empty.
        val footer = if (driverCountry.isCanada) appContext.getResources().getString(R.string.pdf_daily_log_dvir_sub_title_can) else ""
        // The shared signature date comes from the DVIR's end time, as month, day and two-digit
        // year. It is empty when the end time is null.
        val date = model.lastCertifiedDvir?.getEndTime()?.toString("MM/dd/yy") ?: ""

        val parsedTemplate = when {
            driverSignature == null -> template
                .replace("#DVIR_SIGNATURE_DISPLAY#", "none")
                .replace("#DRIVER_SIGNATURE_NAME#", "")
                .replace("#DRIVER_SIGNATURE_DATE#", "")

            else -> template
                .replace("#DVIR_SIGNATURE#", PdfUtil.bitMapToString(driverSignature, false))
                .replace("#DVIR_SIGNATURE_DISPLAY#", "inline-block")
                .replace("#DRIVER_SIGNATURE_NAME#", TextUtils.htmlEncode(model.lastCertifiedDvir!!.getDriverName()))
                .replace(
                    "#DRIVER_SIGNATURE_DATE#",
                    model.lastCertifiedDvir!!.getDriverDate()?.let { it.format(locale = VtLocale.getInstance().getLanguage().locale) } ?: ""
                )
        }

        val parsedTemplateWithMechanicSignature: String = when {
            mechanicSignature == null -> parsedTemplate
                .replace("#DVIR_MECHANIC_SIGNATURE_DISPLAY#","none")
                .replace("#MECHANIC_SIGNATURE_NAME#", "")
                .replace("#MECHANIC_SIGNATURE_DATE#", "")


            else -> parsedTemplate
                .replace("#DVIR_MECHANIC_SIGNATURE#", PdfUtil.bitMapToString(mechanicSignature, false))
                .replace("#DVIR_MECHANIC_SIGNATURE_DISPLAY#", "inline-block")
                .replace("#MECHANIC_SIGNATURE_NAME#", TextUtils.htmlEncode(model.lastCertifiedDvir!!.getMechanicName() ?: ""))
                .replace(
                    "#MECHANIC_SIGNATURE_DATE#",
                    model.lastCertifiedDvir!!.getMechanicDate()?.let { it.format(locale = VtLocale.getInstance().getLanguage().locale) } ?: ""
                )
        }

        val parsedTemplateWithReviewerSignature = when {
            reviewerSignature == null -> parsedTemplateWithMechanicSignature
                .replace("#DVIR_REVIEWING_DRIVER_SIGNATURE_DISPLAY#", "none")
                .replace("#REVIEWING_DRIVER_SIGNATURE_DATE#", "")
                .replace("#REVIEWING_DRIVER_SIGNATURE_NAME#", "")

            else -> parsedTemplateWithMechanicSignature
                .replace("#DVIR_REVIEWING_DRIVER_SIGNATURE#", PdfUtil.bitMapToString(reviewerSignature, false))
                .replace("#DVIR_REVIEWING_DRIVER_SIGNATURE_DISPLAY#", "inline-block")
                .replace("#REVIEWING_DRIVER_SIGNATURE_NAME#", TextUtils.htmlEncode(model.lastCertifiedDvir!!.getReviewerName() ?: ""))
                .replace(
                    "#REVIEWING_DRIVER_SIGNATURE_DATE#",
                    model.lastCertifiedDvir!!.getReviewerDate()?.let { it.format(locale = VtLocale.getInstance().getLanguage().locale) } ?: ""
                )
        }

        // The shared date and the footer are replaced last, once all three signature blocks are
        // resolved.
        return parsedTemplateWithReviewerSignature
            .replace(
                "#DRIVER_DATE_SIGNATURE#",
                date
            )
            .replace("#DVIR_FOOTER#", footer)
    }

    /**
     * Emits one notes-and-photos row per listed point. The condition text follows the same rule as
     * the tables: a null value is neutral, and any repaired status counts as passed. Neutral
     * prints as an empty condition.
     */
    private fun parseDvirNotesAndPhotos(list: List<DvirPoint>): String {
        val htmlTemplate = getStringHtmlTemplate("${DVIR_HTML_TEMPLATE_DIR}/dvir_notes_and_photos_row")
        return with(StringBuilder()) {
            list.forEach { point ->
                var tristate = point.getValue() ?: TriStateValue.NEUTRAL
                if (point.getRepairedStatus() != null) tristate = TriStateValue.PASSED

                val pointCondition = when (tristate) {
                    TriStateValue.PASSED -> appContext.getString(R.string.dvir_condition_pass)
                    TriStateValue.DEFECTIVE -> appContext.getString(R.string.dvir_condition_defective)
                    TriStateValue.NA -> appContext.getString(R.string.dvir_condition_na)
                    TriStateValue.NEUTRAL -> ""
                }

                this.append(
                    parseDvirNotesPhotosLabels(
                        htmlTemplate = htmlTemplate
                    )
                        .replace(
                            "#DVIR_POINT_NAME#",
                            TextUtils.htmlEncode(point.getName())
                        )
                        .replace("#DVIR_POINT_CONDITION#", pointCondition)
                        .replace("#DVIR_POINT_COMMENT#", TextUtils.htmlEncode(point.getComment() ?: ""))
                        .run {
                            // The repair order row is shown as a table row only when a number
                            // exists. Otherwise it is hidden, and its label and value markers are
                            // left in the markup.
                            if (point.getRepairOrderNumber() != null) {
                                this
                                    .replace("#REPAIR_ORDER_NUM_DISPLAY#", "table-row")
                                    .replace(
                                        "#DVIR_POINT_REPAIR_ORDER_NUM_LABEL#",
                                        appContext.getString(R.string.pdf_dvir_repair_odrer_number)
                                    )
                                    .replace("#DVIR_POINT_REPAIR_ORDER_NUM#",
                                        TextUtils.htmlEncode(point.getRepairOrderNumber()!!)
                                )
                            } else this.replace("#REPAIR_ORDER_NUM_DISPLAY#", "none")
                        }
                        .replace(
                            "#DVIR_POINT_MECHANIC_COMMENT_LABEL#",
                            appContext.getString(DvirReviewStatus.MECHANIC_REVIEW.labelRes)
                        )
                        .replace(
                            "#DVIR_POINT_REVIEWER_COMMENT_LABEL#",
                            appContext.getString(DvirReviewStatus.DRIVER_REVIEW.labelRes)
                        )
                        .replace(
                            "#DVIR_MECHANIC_POINT_COMMENT#",
                            TextUtils.htmlEncode(point.getMechanicComment() ?: "")
                        )
                        .replace(
                            "#DVIR__REVIEWER_POINT_COMMENT#",
                            TextUtils.htmlEncode(point.getReviewerComment() ?: "")
                        )
                        .run {
                            // A point without media shows the localized no-images text in place of
                            // photos.
                            if (point.getMedia().isEmpty()) this.replace(
                                "#DVIR_PHOTOS#", appContext.getString(R.string.pdf_dvir_no_images))
                            else this.replace("#DVIR_PHOTOS#", parseDvirPointMedia(point))
                        }
                )
            }
            this.toString()
        }
    }

    /**
     * Puts the localized name, condition and comment labels into a notes row.
     */
    private fun parseDvirNotesPhotosLabels(htmlTemplate: String): String {
        return htmlTemplate
            .replace(
                "#DVIR_POINT_NAME_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_point_name)
            )
            .replace(
                "#DVIR_POINT_CONDITION_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_point_condition)
            )
            .replace(
                "#DVIR_POINT_COMMENT_LABEL#",
                appContext.getString(DvirReviewStatus.NONE.labelRes)
            )

    }

    /**
     * Each media item is inlined as a base64 data URI, so the HTML needs no separate image files.
     */
    private fun parseDvirPointMedia(point: DvirPoint): String {
        val sb = StringBuilder()
        point.getMedia().forEach { media ->
            val bitmap = media.toBitmap(devicePrefs.imageCompressionQuality)?.resize(150)
            val imageString = PdfUtil.bitMapToString(bitmap, false)
            sb.append("<img src=\"data:image/png;base64,$imageString\"/>")
        }
        return sb.toString()
    }

    /**
     * Maps a value to the image file name used as a template image source. Null and NEUTRAL both
     * map to the neutral image.
     */
    private fun getImageFileSrc(value: TriStateValue?): String {
        return when (value) {
            TriStateValue.PASSED -> "insp_checked.png"
            TriStateValue.DEFECTIVE -> "insp_xmarked.png"
            TriStateValue.NA -> "insp_na.png"
            else -> "insp_neutral.png"
        }
    }

    /**
     * The destination name is built from the first DVIR, so an empty DVIR list fails with an index
     * error here. The temporary HTML file is deleted only after the blocking wait below returns
     * normally.
     */
    override suspend fun generatePdf() {
        val body = parseHtmlToString()
        // Handed to DvirWebViewClient, and the wait in subscribeWebViewObservable ends on its
        // first emission.
        val pdfWrittenObservable = PublishSubject.create<Boolean>()
        val tmpHtmlFile = storeContentToTempHtmlFile(htmlContent = body)
        val destinationFile = VtFileUtils.getDvirFile(appContext, dvirList[0], username, getCurrentLanguage())

        val webViewObservable = Observable.fromCallable {
            // A WebView has to be created on the main thread, which is why this callable is
            // subscribed on the Android main scheduler.
            val webView = WebView(appContext)
            webView.webViewClient = DvirWebViewClient(this, destinationFile, pdfWrittenObservable)
            // File access is turned on so that the WebView can load the temporary file through its
            // file URI.
            webView.settings.allowFileAccess = true
            webView.loadUrl(Uri.fromFile(tmpHtmlFile).toString())
        }

        subscribeWebViewObservable(webViewObservable, pdfWrittenObservable)

        tmpHtmlFile.delete()
    }

    /**
     * Blocks the calling thread twice: first until the callable has created the WebView and
     * started the load on the main thread, then until the PDF result arrives. Because of this the
     * caller must not be on the main thread. Each retry runs the callable again, so it builds a
     * fresh WebView for the same files.
     */
    private fun subscribeWebViewObservable(
        webViewObservable: Observable<Unit>,
        pdfWrittenObservable: Observable<Boolean>,
        retryCount: Int = 0
    ) {
        webViewObservable
            .subscribeOn(AndroidSchedulers.mainThread())
            .blockingFirst()

        // A wait longer than 10 seconds ends in a timeout error, which onErrorReturn turns into
        // false, so a slow load counts as a failed attempt.
        val isCompleted = pdfWrittenObservable
            .subscribeOn(Schedulers.computation())
            .timeout(10, TimeUnit.SECONDS)
            .onErrorReturn { false }
            .blockingFirst()

        if (isCompleted != true) {
            when {
                // With retryCount starting at 0, the sixth failed attempt throws IOException. Any
                // earlier failure calls this method again with the count raised by one.
                retryCount >= RETRY_LIMIT -> throw IOException("Unknown Error")
                else -> subscribeWebViewObservable(webViewObservable, pdfWrittenObservable, retryCount + 1)
            }
        }
    }

    /**
     * Per-DVIR render data filled by mapPdfDvirModels and read by the parse methods. Fields left
     * at their defaults render as empty text, or as Vehicle for the asset type.
     */
    private inner class DvirPdfModel {
        var assetType: AssetType = AssetType.Vehicle
        var carrierDotNumber: String = ""
        var carrierName: String = ""
        var driverFullname: String = ""
        var dvirNumber: String = ""
        /**
         * Null means no condition was recorded, and then none of the condition boxes is checked.
         */
        var equipmentCondition: DvirCondition? = null
        var location: String = ""
        var lastCertifiedDvir: Dvir? = null
        /**
         * Holds kilometres as read from getOdometerKm. parseHeaderDetails derives the miles value
         * from it.
         */
        var odometerReading: Double = 0.0
        var certifiedDate: DateTime? = null

        // trailer related
        val trailerNos = mutableListOf<String>()
        val trailerLicensePlates = mutableListOf<String>()
        val trailerLicensePlateStates = mutableListOf<String>()
        val trailerVins = mutableListOf<String>()

        //truck related
        var truckTractorNo: String = ""
        var truckLicensePlate: String = ""
        var truckLicensePlateState: String = ""
        var truckVin: String = ""


        /**
         * Keyed by equipment id, with each equipment's area tables in first-seen order. As a
         * HashMap it has no defined iteration order for the forms.
         */
        val dvirForms = hashMapOf<Long, List<PdfDvirAreaModel>>()
        val dvirPointWithMediaIds = mutableListOf<DvirPoint>() // dvir points with comments or media attachments
        var generalComments: String =  ""
        var mechanicComments: String = ""
        var reviewerComments: String = ""

        fun setFirstCertifiedDvirId(dvirId: Long?) {
        }

        fun setLastPostTripDvirId(dvirId: Long?) {
        }

        fun setPostTripDate(date: DateTime?) {
        }
    }

    /**
     * Equality and hashCode use only the name, which is what lets indexOf in mapPdfDvirModels
     * merge areas of the same name.
     */
    private inner class PdfDvirAreaModel (
        val areaName: String
    ) {
        val pdfDvirPointModelList = mutableListOf<PdfDvirPointModel>()
        override fun equals(other: Any?): Boolean {
             when {
                other !is PdfDvirAreaModel  -> return false
                other === this  -> return true
                else -> return (areaName == other.areaName)
            }
        }
        override fun hashCode(): Int {
            return areaName.hashCode()
        }
    }

    /**
     * Equality and hashCode use only the point name, so points with the same name in an area share
     * one entry and one value map.
     */
    private inner class PdfDvirPointModel(val pointName: String) {
        val values = hashMapOf<InspectorType, PdfDvirPointValue>()
        override fun equals(other: Any?): Boolean {
            when {
                other !is PdfDvirPointModel -> return false
                other === this -> return true
                else -> return (pointName == other.pointName)
            }
        }

        override fun hashCode(): Int {
            return pointName.hashCode()
        }
    }

    /**
     * One per inspector role on a point. Each field defaults to NEUTRAL, so an inspection type
     * that was not performed shows the neutral image.
     */
    private inner class PdfDvirPointValue {
        var preTripValue: TriStateValue = TriStateValue.NEUTRAL
        var postTripValue: TriStateValue = TriStateValue.NEUTRAL
        var adhocValue: TriStateValue = TriStateValue.NEUTRAL
    }
}
