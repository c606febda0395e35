/*
 * Loads the defect-only DVIR history for the vehicle and trailers on the driver's daily log at a
 * given instant and passes view models to the view. retrieveDvirFormHistory refuses overlapping
 * runs and offline starts, then shows a spinner. It builds the query and calls the API on the IO
 * dispatcher. processPagedResponseBody follows the Link header's next URLs page by page, and
 * processPage keeps certified forms and maps them to view models. Results and errors both return
 * on the main dispatcher, and the spinner is stopped on either path.
 */
package com.solnonia.drivertraq.dvir

import android.accounts.Account
import android.content.Context
import android.util.Log
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest
import com.solnonia.vtlib.api.VtResponseBody
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DvirFormHistory
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.okhttp.PageLinks
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DvirHistoryPresenter(
    private val appContext: Context,
    private val dvirHistoryView: DvirHistoryContract.View,
    val dvirFormHistoryApiRequest: DvirFormHistoryApiRequest,
    private val equipmentUtil: EquipmentUtil,
    private val networkUtils: NetworkUtils,
    private val userUtils: UserUtils,
    private val applicationScope: CoroutineScope,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) :
    DvirHistoryContract.Presenter {

    /**
     * Remembers the current fetch so that a call made while it is still active is ignored. It is
     * never cleared, but a finished job reports isActive false, so later calls run again.
     */
    private var dvirFormHistoryJob: Job? = null

    override fun retrieveDvirFormHistory(userSession: IUserSession, instant: DateTime) {
        if (dvirFormHistoryJob?.isActive == true)
            return
        if (!networkUtils.isNetworkAvailable()) {
            dvirHistoryView.showErrorMessage(appContext.getString(R.string.dvir_history_no_network_connection))
            return
        }
        dvirHistoryView.startProgressSpinner()
        // Runs on the main dispatcher so the spinner, result and error calls on the view happen
        // there; only the lookup, request and paging below switch to IO.
        dvirFormHistoryJob = applicationScope.launch(coroutineDispatcherProvider.main) {
            try {
                val dvirFormHistoryVMList = withContext(coroutineDispatcherProvider.io) {
                    val driverDaily = userSession.driverDailyCache.getDaily(instant)
                    val vehicle = driverDaily.vehicle
                    val trailers = driverDaily.trailersAttached

                    // Trailer serverIds 12 and 34 give "12,34"; with a vehicle of serverId 7 the
                    // vehicle is prepended, giving "7,12,34".
                    var trailerIDList =
                        trailers.joinToString(separator = ",") { it.serverId.toString() }
                    if (vehicle != null) {
                        trailerIDList =
                            vehicle.serverId.toString() + "," + trailerIDList // prepend the vehicle's serverId to the comma separated trailer serverIds
                    }

                    if (trailerIDList.isBlank()) {    // No trailers or vehicle found, so return an empty list and skip the API call
                        return@withContext emptyList()
                    }
                    val opts: MutableMap<String, String> = HashMap()
                    // The query window spans the 30 days before instant up to instant itself, both
                    // printed with DateParser.iso8601F.
                    opts["dvir.from-start-time"] = DateParser.iso8601F.print(instant.minusDays(30))
                    opts["dvir.to-start-time"] = DateParser.iso8601F.print(instant)
                    opts["equipment-id"] = trailerIDList
                    opts["is-template"] = "false"
                    opts["defects-only"] = "true"
                    opts["sort"] = "-start_time"
                    val dvirFormHistoryBody = dvirFormHistoryApiRequest.getData(
                        userSession.androidAccount,
                        opts
                    )

                    processPagedResponseBody(userSession.androidAccount, dvirFormHistoryBody)
                }

                dvirHistoryView.stopProgressSpinner()
                dvirHistoryView.setDvirFormHistoryVMList(dvirFormHistoryVMList)
            } catch (e: Exception) {
                dvirHistoryView.stopProgressSpinner()
                Log.e(TAG, "Error retrieving DVIR form history", e)
                if (!networkUtils.isNetworkAvailable()) {
                    dvirHistoryView.showErrorMessage(appContext.getString(R.string.dvir_history_no_network_connection))
                } else {
                    dvirHistoryView.showErrorMessage(e.message.orEmpty())
                }
            }
        }
    }

    /**
     * Pages are fetched one after another until PageLinks yields an empty next URL. A failing
     * request propagates to the caller and discards the view models already collected.
     */
    suspend fun processPagedResponseBody(
        androidAccount: Account,
        dvirHistoryBody: VtResponseBody<List<DvirFormHistory>>
    ): List<DvirFormHistoryViewModel> {

        val result = mutableListOf<DvirFormHistoryViewModel>()

        // A null body is treated as an empty page rather than an error.
        result.addAll(processPage(dvirHistoryBody.body.orEmpty()))
        var pageLinks = PageLinks(dvirHistoryBody.rawResponse.header("Link"))

        var nextPageUrl = pageLinks.next
        while (nextPageUrl.isNotEmpty()) {
            val nextPageBody = dvirFormHistoryApiRequest.getNextPage(androidAccount, nextPageUrl)
            result.addAll(processPage(nextPageBody.body.orEmpty()))
            pageLinks = PageLinks(nextPageBody.rawResponse.header("Link"))
            nextPageUrl = pageLinks.next
        }

        return result
    }

    /**
     * Keeps only CERTIFIED forms and gathers every DEFECTIVE point across all of a form's areas. A
     * null areas, inspectorType or inspectionType, or an equipmentId with no local equipment,
     * throws here and fails the whole fetch.
     */
    private fun processPage(dvirHistoryPage: List<DvirFormHistory>): List<DvirFormHistoryViewModel> {
        val dvirFormHistoryVMList = mutableListOf<DvirFormHistoryViewModel>()

        dvirHistoryPage.filter { it.status == DvirStatus.CERTIFIED }.forEach { dvir ->
            val equip = equipmentUtil.getEquipmentByServerId(dvir.equipmentId)
            val defectivity = mutableListOf<DvirPoint>()
            for (area in dvir.areas!!) {
                val defective =
                    area.dvirPoints.filter { it.value == TriStateValue.DEFECTIVE }.toList()
                defectivity.addAll(defective)
            }

            // Driver inspections show that user's full name, or an empty string if the user is not
            // found; other inspector types show their localized label.
            val inspector = if (dvir.inspectorType == InspectorType.DRIVER) {
                userUtils.getUserByServerId(dvir.userId)?.getFullName().orEmpty()
            } else {
                dvir.inspectorType!!.getLabel(appContext)
            }

            val builder = DvirFormHistoryViewModel.Builder()
                .dateInspected(dvir.startTime)
                .dvirPoints(defectivity)
                .dvirFormServerId(dvir.serverId)
                .equipmentName(equip!!.name)
                .inspectionType(dvir.inspectionType!!.getLabel(appContext))
                .inspector(inspector)

            dvirFormHistoryVMList.add(builder.build())
        }
        return dvirFormHistoryVMList
    }
}
