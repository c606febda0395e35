/*
 * Turns a driver's daily logs for a list of dates into certified log PDFs. The public entry point
 * moves to the IO dispatcher, and generatePdf then loads the dailies, collects their vehicle ids,
 * and reads the active malfunctions and diagnostics at the end of the latest daily. It also builds
 * drive-time events with end times. For the Canada inspection type, one creator receives all dates
 * at once. For any other type, each daily goes to the HTML creator or the standard creator, chosen
 * by the user's PDF generation mode. Both paths return a GenerationSuccess that echoes resultCode,
 * comment and dates.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.app.Activity
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.setEndTimes
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.filterByDaily
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.DvirUtil
import kotlinx.coroutines.withContext

class PdfCertifiedLogCreator(
    private val canOutputFilePdfCreator: CanOutputFilePdfCreator,
    private val dailyLogHtmlPdfCreator: DailyLogHtmlPdfCreator,
    private val dailyLogPdfCreator: DailyLogPdfCreator,
    dvirUtil: DvirUtil,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) {

    /**
     * Runs on the IO dispatcher because generatePdf blocks on blockingFirst, so the caller's
     * thread is not held. The defaults give RESULT_OK and an empty certify set, which means no
     * daily is signed.
     */
    suspend fun generatePdfsForDates(
        dates: List<LocalDate>,
        generationType: PdfCertifiedLogViewModel.GenerationType,
        historyList: List<IDriverHistory>,
        userSession: IUserSession,
        comment: String,
        hasVbusConnection: Boolean,
        resultCode: Int = Activity.RESULT_OK,
        certifyLogs: Set<LocalDate> = emptySet(),
    ): PdfGenerationState.GenerationSuccess = withContext(dispatcherProvider.io) {
        generatePdf(
            dates = dates,
            type = generationType,
            historyList = historyList,
            session = userSession,
            comment = comment,
            hasVbusConnection = hasVbusConnection,
            resultCode = resultCode,
            certifyLogs = certifyLogs,
        )
    }

    private suspend fun generatePdf(
        dates: List<LocalDate>,
        type: PdfCertifiedLogViewModel.GenerationType,
        historyList: List<IDriverHistory>,
        session: IUserSession,
        comment: String,
        hasVbusConnection: Boolean,
        resultCode: Int,
        certifyLogs: Set<LocalDate>,
    ): PdfGenerationState.GenerationSuccess {
        val dailies = session.driverDailyCache.getDailies(dates)

        val assets = ArrayList<IAsset>().apply { dailies.forEach { addAll(it.vehicleHistory) } }
        // The set drops duplicate ids when the same vehicle appears in several dailies, for
        // example one truck driven on three days.
        val assetIds = assets.map { it.id }.toSet()
        // End of the latest daily, or now when there are no dailies
        val time = dailies
            .maxByOrNull { it.toEndOfDay() }
            ?.toEndOfDay() ?: DateTime.now()

        // blockingFirst waits for the first emission only, so later changes to malfunctions are
        // not seen during generation.
        val allMalfunctions =
            eldMalfunctionDbHelper.getAllActiveMalfunctionsObservable(assetIds, time).blockingFirst()
        val allDiagnostics = eldMalfunctionDbHelper
            .getAllActiveDiagnosticsObservable(session.userServerId, assetIds, time).blockingFirst()

        // Events whose type is excluded from drive time are removed first. setEndTimes then runs
        // on copies made here, not on the items of historyList.
        val driveTimeEventList = historyList
            .filter { !it.eventType.isExcludeDriveTime }
            .map { it.copy() }.setEndTimes().toList()

        // This branch returns early and never reads certifyLogs or pdfGenerationMode; every date
        // goes through a single call.
        if (type == PdfCertifiedLogViewModel.GenerationType.CANADA_INSPECTION) {
            canOutputFilePdfCreator.forwardToGeneratePdf(
                comment = comment,
                dates = dates,
                hosList = driveTimeEventList,
                userSession = session,
                cachedHosAlg = session.rHosAlg,
                useHighDetailGps = hasVbusConnection,
                allMalfunctions = allMalfunctions,
                allDiagnostics = allDiagnostics,
            )

            return PdfGenerationState.GenerationSuccess(
                resultCode = resultCode,
                comment = comment,
                dates = dates
            )
        }

        for (daily in dailies) {
            val certifiedDvirs = session.certifiedDvirCache.getAllCertifiedDvirByDaily(daily)
            // Only dailies whose date is in certifyLogs are signed. With three dates and one of
            // them in the set, only that daily is marked mustBeSigned.
            val mustBeSigned = certifyLogs.contains(daily.logDate)

            // The optimized mode gets the malfunctions and diagnostics narrowed to this daily, and
            // the standard creator as its generationLog. The other mode passes no malfunction or
            // diagnostic lists.
            if (session.userPrefs.pdfGenerationMode == AbstractPdfCreator.PdfGenerationMode.OPTIMIZED) {
                dailyLogHtmlPdfCreator.forwardToPdfGeneration(
                    dailyLog = daily,
                    userSession = session,
                    edgeEvents = driveTimeEventList,
                    certifiedDvirs = certifiedDvirs,
                    rhosAlg = session.rHosAlg,
                    dailyMalfunctions = allMalfunctions.filterByDaily(daily),
                    dailyDiagnostics = allDiagnostics.filterByDaily(daily),
                    mustBeSigned = mustBeSigned,
                    generationLog = dailyLogPdfCreator
                )
            } else {
                dailyLogPdfCreator.forwardToPdfGeneration(
                    dailyLog = daily,
                    userSession = session,
                    edgeEvents = driveTimeEventList,
                    certifiedDvirs = certifiedDvirs,
                    rhosAlg = session.rHosAlg,
                    mustBeSigned = mustBeSigned
                )

            }
        }

        // This is the same result the Canada branch builds.
        return PdfGenerationState.GenerationSuccess(
            resultCode = resultCode,
            comment = comment,
            dates = dates
        )
    }

    /**
     * Only GenerationSuccess is produced in this class. NotStarted and Started keep their message
     * private, and GenerationFailure carries the thrown error.
     */
    sealed class PdfGenerationState {
        data class NotStarted(private val message: String = "") : PdfGenerationState()
        data class Started(private val message: String = "") : PdfGenerationState()
        data class GenerationSuccess(
            val resultCode: Int,
            val comment: String,
            val dates: List<LocalDate>,
        ) : PdfGenerationState()

        data class GenerationFailure(val e: Throwable) : PdfGenerationState()
    }
}
