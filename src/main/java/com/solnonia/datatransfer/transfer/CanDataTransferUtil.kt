/*
 * Builds a driver's hours-of-service records into a Canadian or a USA CSV output file, sends it,
 * and reports each attempt through local broadcasts. performTransfer gathers Canadian cycle data,
 * writes the CSV while generatePdfLog runs alongside it, then mails the CSV and certified log
 * files through the web service. performFmcsaTransfer writes the USA file and either mails it or
 * pings the service and submits it. Both read the foreground session, the selected vehicle and the
 * latest vbus event from shared application state, and both shape history through shared helpers:
 * early events are moved to the cycle start, unidentified-driver records are collected, and a user
 * list is assembled from the server, edit requests and the unidentified driver. Each outcome maps
 * to a DataTransferResult, and any exception becomes DataGenerationFailure.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.datatransfer.output.CanCsvOutputGenerator
import com.solnonia.datatransfer.output.CanDataModel
import com.solnonia.datatransfer.output.CsvOutputGenerator
import com.solnonia.datatransfer.output.FmcsaDataModel
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hos.model.getFilteredHistoryForFmcsa
import com.solnonia.hos.model.getLastELDIdentifier
import com.solnonia.hos.model.getTruckVins
import com.solnonia.hos.model.impl.FmcsaSubmitModel
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.R
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.getTAG

import java.io.File
import java.io.FileOutputStream

import javax.inject.Provider

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

/**
 * All dependencies come in through the constructor. driversWhoHaveDrivenVehicleApiRequest is a
 * Provider, so a request object is fetched with get() on each getDriversWhoDroveVehicle call.
 * vbusDataChangedEvents is only read for its current value. pdfCertifiedLogCreator is internal
 * rather than private, and performTransfer passes this instance to generatePdfLog.
 */
class CanDataTransferUtil(
    private val accountGeneral: AccountGeneral,
    private val accountPropUtils: AccountPropertyUtil,
    private val appContext: Context,
    private val applicationState: ApplicationState,
    private val crashlytics: FirebaseCrashlytics,
    private val devicePreferences: VtDevicePreferences,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val driversWhoHaveDrivenVehicleApiRequest: Provider<DriversWhoHaveDrivenVehicleApiRequest>,
    private val fmcsaApiRequest: FmcsaApiRequest,
    internal val pdfCertifiedLogCreator: PdfCertifiedLogCreator,
    private val userUtils: UserUtils,
    private val vbusDataChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * Returns Success only when the email step returns true, and EmailFailure when it returns
     * false. Any exception thrown while building, writing or sending gives DataGenerationFailure.
     * With isComplianceTest set, the same work runs but none of the monitoring broadcasts is sent.
     */
    suspend fun performTransfer(
        comment: String?,
        hasVbusConnection: Boolean,
        toEmail: String?,
        isComplianceTest: Boolean = false
    ): DataTransferResult {
        // Everything below, including the file writes and network calls, runs on the IO dispatcher
        // rather than the caller's thread.
        return withContext(dispatcherProvider.io) {
            if (!isComplianceTest) {
                recordDataTransferInitiated()
            }

            val session = applicationState.foregroundSession
            // Today's daily drives both the log-day count here and the CSV content built below.
            val driverDaily = session.driverDailyCache.getDaily(DateTime.now())
            val preferences = session.userPrefs

            val cycleDays =
                DriverDailyUtil.calcLogDays(driverDaily, RCountry.Canada, accountPropUtils.hosLogDays)
            // Start of the CSV window. With cycleDays of 14 it is midnight today minus 13 days, so
            // the window covers today plus the 13 prior calendar days.
            val dateRange = DateTime.now().withTimeAtStartOfDay().minusDays(cycleDays - 1)
            // The dailies for generatePdfLog come from the session's own cycle calculation,
            // separate from cycleDays above, which only sets the CSV start date.
            val cycleDriverDailies =
                DriverDailyUtil.getDailiesInCycle(session, session.rHosAlg, RCountry.Canada)

            val vehicle = applicationState.selectedVehicle
            // When no vehicle is selected, VbusDevice.NONE is passed on to the identifier and
            // registration id lookups.
            val eldDevice = vehicle?.eldDevice ?: VbusDevice.NONE

            // The identifier is used for the registration id, the email subject and the request
            // sent with the files.
            val eldIdentifier =
                getLastELDIdentifier(session.rHosAlg.hosList, accountPropUtils, eldDevice, devicePreferences.appTypeIntegration)
            val eldRegistrationId =
                accountPropUtils.getEldRegistrationId(eldDevice, eldIdentifier)
            // The subject line receives this fixed text as its first format argument.
            val eldCertificationId = "eldCertificationId"

            try {
                coroutineScope {
                    // The CSV and PDF are built concurrently on the IO dispatcher in their own
                    // scope; a failure in either reaches the catch below without failing this
                    // withContext.
                    val generateCsv = async {
                        val csvData = buildCanTransferData(
                            startDate = dateRange,
                            driverDaily = driverDaily,
                            commentToOffice = comment,
                            hasVbusConnection = hasVbusConnection,
                            session = session
                        )

                        val generator: CsvOutputGenerator = CanCsvOutputGenerator(csvData)

                        // The CSV goes to the app cache directory under the generator's file name;
                        // FileOutputStream overwrites any file left there with the same name.
                        val csvFile = File(appContext.cacheDir, "${generator.fileName}.csv")

                        generator.writeToOutputStream(FileOutputStream(csvFile))

                        csvFile
                    }

                    val generatePdf = async {
                        generatePdfLog(
                            this@CanDataTransferUtil,
                            cycleDriverDailies,
                            session,
                            comment,
                            hasVbusConnection
                        )
                    }

                    val csvFile = generateCsv.await()
                    // Awaited only so its work, and any exception it throws, completes before the
                    // certified log files are looked up; its value is unused.
                    generatePdf.await()

                    // The !! turns a missing user into a NullPointerException, which the catch
                    // below reports as DataGenerationFailure.
                    val user = userUtils.getUserByServerId(session.userServerId)!!
                    val certifiedLogFile =
                        VtFileUtils.getCcmtaLogFile(appContext, user, preferences.cdlNumber)
                    val certifiedLogFrenchFile = VtFileUtils.getCcmtaLogFile(
                        appContext,
                        user,
                        preferences.cdlNumber,
                        VtLanguage.CANADA_FRENCH
                    )

                    val emailSuccessful = ccmtaDataTransferEmail(
                        commentFromCsv = comment,
                        csvFile = csvFile,
                        certifiedLogFile = certifiedLogFile,
                        certifiedLogFrenchFile = certifiedLogFrenchFile,
                        eldCertificationId = eldCertificationId,
                        eldIdentifier = eldIdentifier,
                        eldRegistrationId = eldRegistrationId,
                        toEmail = toEmail,
                        session = session
                    )

                    if (emailSuccessful) {
                        if (!isComplianceTest) {
                            recordDataTransferSuccess()
                        }

                        DataTransferResult.Success
                    } else {
                        if (!isComplianceTest) {
                            // No exception exists on this path, so the failure broadcast carries a
                            // null message.
                            recordDataTransferFailure(null)
                        }

                        DataTransferResult.EmailFailure
                    }
                }
            } catch (e: Exception) {
                // Any exception from either async block, the user lookup or the email call lands
                // here. It is logged to logcat, the debug file and Crashlytics before the failure
                // broadcast.
                Log.e(getTAG(), "Data Transfer failed to generate CSV or PDF", e)
                CrashUtils.logToDebugFile(e)
                crashlytics.recordException(e)

                if (!isComplianceTest) {
                    recordDataTransferFailure(e.localizedMessage)
                }

                DataTransferResult.DataGenerationFailure
            }
        }
    }

    /**
     * Sends the USA output file of the signed-in driver's records, with the officer's [comment], by
     * e-mail or, once the web service answers the ELD's ping, through the web service.
     */
    suspend fun performFmcsaTransfer(comment: String?, byEmail: Boolean): DataTransferResult {
        // Unlike performTransfer, there is no compliance-test switch, so the initiated broadcast
        // and the final success or failure broadcast are sent on every call.
        return withContext(dispatcherProvider.io) {
            recordDataTransferInitiated()
            val session = applicationState.foregroundSession
            try {
                val data = buildFmcsaTransferData(comment, session)
                val generator = CsvOutputGenerator(data)
                val csvFile = File(appContext.cacheDir, "${generator.fileName}.csv")
                generator.writeToOutputStream(FileOutputStream(csvFile))

                // fmcsaDataTransfer deletes the CSV only on its true path; on false or an
                // exception, the file stays in the cache directory.
                if (fmcsaDataTransfer(generator.fileName, csvFile, data, byEmail, session)) {
                    recordDataTransferSuccess()
                    DataTransferResult.Success
                } else {
                    recordDataTransferFailure(null)
                    DataTransferResult.EmailFailure
                }
            } catch (e: Exception) {
                Log.e(getTAG(), "Data Transfer failed to generate the output file", e)
                CrashUtils.logToDebugFile(e)
                crashlytics.recordException(e)
                recordDataTransferFailure(e.localizedMessage)
                DataTransferResult.DataGenerationFailure
            }
        }
    }

    /**
     * Throws RuntimeException when the user is not stored locally or no ELD authentication value
     * can be produced; performFmcsaTransfer reports either case as DataGenerationFailure. The
     * window start uses USA log days, computed the same way performTransfer does for Canada.
     */
    private suspend fun buildFmcsaTransferData(commentToOffice: String?, session: IUserSession): FmcsaDataModel {
        val userPrefs = session.userPrefs
        val rHosAlg = session.rHosAlg
        val user = userUtils.getUserByServerId(session.userServerId)
            ?: throw RuntimeException("${getTAG()} buildFmcsaTransferData")
        val driverDaily = session.driverDailyCache.getDaily(DateTime.now())
        val dailyVehicle = driverDaily.vehicle
        val cycleDays = DriverDailyUtil.calcLogDays(driverDaily, RCountry.USA, accountPropUtils.hosLogDays)
        val startDate = DateTime.now().withTimeAtStartOfDay().minusDays(cycleDays - 1)
        // History is filtered for FMCSA from the start date to now. Events earlier than the start
        // are then moved to it.
        val cycleHistoryList =
            includeAllDaysInCycle(startDate, rHosAlg.hosList.getFilteredHistoryForFmcsa(startDate, DateTime.now()))
        // Each daily's vehicle history is reversed before flattening. toSet keeps the first
        // occurrence of each asset in that order and drops repeats across days.
        val vehicleAssetList = DriverDailyUtil.getDailiesInCycle(session, rHosAlg, RCountry.USA)
            .flatMap { it.vehicleHistory.reversed() }.toSet()
        // The VIN is the first truck VIN that is neither blank nor starts with "-". With no daily
        // vehicle or no such VIN it stays null, and cmvVin becomes empty.
        val vin = dailyVehicle?.let { getTruckVins(it, cycleHistoryList) }?.firstOrNull { !it.isBlank() && !it.startsWith("-") }

        // Here the ELD device comes from today's daily vehicle, not from the selected vehicle used
        // by performTransfer.
        val eldDevice = dailyVehicle?.eldDevice ?: VbusDevice.NONE
        val eldIdentifier =
            getLastELDIdentifier(rHosAlg.hosList, accountPropUtils, eldDevice, devicePreferences.appTypeIntegration)
        val eldRegistrationId = accountPropUtils.getEldRegistrationId(eldDevice, eldIdentifier)
        val eldAuthenticationValue = DataTransferUtils.getEldAuthenticationValue(
            appContext,
            devicePreferences,
            DateTime.now(),
            eldRegistrationId,
            eldIdentifier,
            vin,
            userPrefs.cdlNumber,
            accountGeneral.getAccountIdFromAccount(session.androidAccount),
            accountGeneral.getAccountToken(session.androidAccount).orEmpty()
        ) ?: throw RuntimeException("Cannot build FMCSA Data Model")

        // Listed trailers come before unlisted ones, and only the first three names are kept.
        // multiDayBasisUsed is the drive-limit cycle length for the cargo and USA cycle, as text.
        // users is empty when the daily has no vehicle.
        return FmcsaDataModel(
            carrierName = driverDaily.carrier,
            carrierUsDotNumber = driverDaily.carrierDotNumber,
            cmvUnitNumber = dailyVehicle?.name.orEmpty(),
            cmvVin = vin.orEmpty(),
            currentDateTime = DateTime.now(),
            driverFirstName = user.firstName,
            driverHistoryList = cycleHistoryList,
            driverLastName = user.lastName,
            driverLicenseIssuingState = userPrefs.cdlIssuingState.stateCode,
            driverLicenseNumber = userPrefs.cdlNumber,
            driverUsername = session.username,
            driverSuffix = user.suffix,
            eldAuthenticationValue = eldAuthenticationValue,
            eldId = eldIdentifier,
            eldRegistrationId = eldRegistrationId,
            vehicles = vehicleAssetList,
            isExemptDriverConfig = userPrefs.isExemptDriver,
            fileComment = commentToOffice.orEmpty(),
            multiDayBasisUsed = RDriveLimits.getDriveLimits(userPrefs.cargo, driverDaily.getCycle(RCountry.USA)).cycleDays.days.toString(),
            nineDigitFileNameSuffix = null,
            shippingDocNumber = driverDaily.shippingDocsManifest,
            startTimeOfDay = userPrefs.startTimeOfDay,
            timezone = userPrefs.homeTerminalTimeZone,
            trailerNumbers = (driverDaily.trailersAttached.map { it.name } + driverDaily.unlistedTrailersAttached.map { it.name }).take(3),
            unidentifiedDriverHistoryList = getUnidentifiedDriverHistoryList(startDate, vehicleAssetList),
            users = getUsers(startDate, driverDaily, cycleHistoryList, user, session, dailyVehicle?.id ?: -1L),
            coDriver = driverDaily.coDrivers.firstOrNull()
        )
    }

    /**
     * Builds the Canadian model from the caller's start date. Unlike the USA builder, it adds
     * odometer, engine hours and both addresses. It looks up the ELD identifier with the selected
     * vehicle's device but the registration id with the daily vehicle's device.
     */
    private suspend fun buildCanTransferData(
        startDate: DateTime,
        driverDaily: IDriverDaily,
        commentToOffice: String?,
        hasVbusConnection: Boolean,
        session: IUserSession
    ): CanDataModel {
        val userPrefs = session.userPrefs
        val rHosAlg = session.rHosAlg
        val user = userUtils.getUserByServerId(session.userServerId)
            ?: throw RuntimeException("${getTAG()} buildCanTransferData")
        val dailyVehicle = driverDaily.vehicle
        val vehicleSerialId = dailyVehicle?.id ?: -1L
        val vehicleName = dailyVehicle?.name.orEmpty()
        // Without a selected vehicle, the device comes from EquipmentUtil.DUMMY_VEHICLE_NONE.
        val selectedVehicle = applicationState.selectedVehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
        val eldDevice = selectedVehicle.eldDevice
        val eldIdentifier =
            getLastELDIdentifier(session.rHosAlg.hosList, accountPropUtils, eldDevice, devicePreferences.appTypeIntegration)
        val eldDeviceVehicle = dailyVehicle?.eldDevice ?: VbusDevice.NONE
        val eldRegistrationId = accountPropUtils.getEldRegistrationId(eldDeviceVehicle, eldIdentifier)
        val userIdFromAccount = accountGeneral.getAccountIdFromAccount(session.androidAccount)
        val token = accountGeneral.getAccountToken(session.androidAccount)

        val cycle = driverDaily.getCycle(RCountry.Canada)
        val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, cycle)
        // This cycle length comes from the drive limits for the cargo and Canadian cycle, and it
        // only feeds multiDayBasisUsed; the history window uses the startDate argument.
        val cycleDays = driveLimits.cycleDays

        val rHosAlgHistoryList =
            rHosAlg.hosList.getFilteredHistoryForCcmta(startDate, DateTime.now()).toMutableList()
        val cycleHistoryList = includeAllDaysInCycle(startDate, rHosAlgHistoryList).toMutableList()

        val vehicleAssetList = mutableSetOf<IAsset>()
        val cycleDriverDailies = DriverDailyUtil.getDailiesInCycle(session, rHosAlg, RCountry.Canada)
        // Reversed per daily and collected into a set, so the first occurrence of each asset wins,
        // as in the USA builder.
        vehicleAssetList.addAll(cycleDriverDailies.flatMap { it.vehicleHistory.reversed() })

        val trucks = driverDaily.vehicle?.let { getTruckVins(it, cycleHistoryList) }
        val vin = trucks?.firstOrNull { !it.isBlank() && !it.startsWith("-") }

        val eldAuthenticationValue =
            DataTransferUtils.getEldAuthenticationValue(
                appContext,
                devicePreferences,
                DateTime.now(),
                eldRegistrationId,
                eldIdentifier,
                vin,
                userPrefs.cdlNumber,
                userIdFromAccount,
                token.orEmpty()
            )

        // Reads the latest vbus event at this moment; when vbusData is null, truck engine hours
        // default to 0.0.
        val vbusData = vbusDataChangedEvents.value.vbusData

        val truckEngineHours = vbusData?.engineHours ?: 0.0
        // The odometer is the vbus reading minus the daily's canTotalPCDist, so 120500 km with 35
        // km recorded gives 120465. If hasVbusConnection is true but vbusData is null, the !!
        // throws; if it is false, both odometer and engine hours are null.
        val odometer = if (hasVbusConnection) vbusData!!.odometerKm - driverDaily.canTotalPCDist else null
        // Fractional hours become whole seconds, truncated: 1234.5 h becomes 4444200 s.
        val engineHours = if (hasVbusConnection) Duration.standardSeconds((truckEngineHours * 3600).toLong()) else null

        val trailersAttached = driverDaily.trailersAttached.map { it.name }
        val unlistedTrailersAttached = driverDaily.unlistedTrailersAttached.map { it.name }
        val trailersNumbers = (trailersAttached + unlistedTrailersAttached).take(3)

        // A null authentication value throws RuntimeException, which performTransfer reports as
        // DataGenerationFailure.
        if (eldAuthenticationValue == null) {
            throw RuntimeException("Cannot build FMCSA Data Model")
        }

        val unidentifiedDriverRecords = getUnidentifiedDriverHistoryList(startDate, vehicleAssetList)
        val users = getUsers(startDate, driverDaily, cycleHistoryList, user, session, vehicleSerialId)

        val homeTerminalAddress = userPrefs.homeTerminalFullAddress
        val mainOfficeAddress = driverDaily.mainOfficeAddress

        return CanDataModel(
            carrierName = driverDaily.carrier,
            cmvUnitNumber = vehicleName,
            cmvVin = vin ?: "",
            currentDateTime = DateTime.now(),
            driverFirstName = user.firstName,
            driverHistoryList = cycleHistoryList,
            driverLastName = user.lastName,
            driverLicenseIssuingState = userPrefs.cdlIssuingState.stateCode,
            driverLicenseNumber = userPrefs.cdlNumber,
            driverUsername = session.username,
            driverSuffix = user.suffix,
            eldAuthenticationValue = eldAuthenticationValue,
            eldId = eldIdentifier,
            eldRegistrationId = eldRegistrationId,
            vehicles = vehicleAssetList,
            isExemptDriverConfig = userPrefs.isExemptDriver,
            fileComment = commentToOffice.orEmpty(),
            multiDayBasisUsed = cycleDays.days.toString(),
            nineDigitFileNameSuffix = null,
            startTimeOfDay = userPrefs.startTimeOfDay,
            timezone = userPrefs.homeTerminalTimeZone,
            trailerNumbers = trailersNumbers,
            unidentifiedDriverHistoryList = unidentifiedDriverRecords,
            users = users,
            coDriver = driverDaily.coDrivers.firstOrNull(),
            currentTotalOdometerKm = odometer,
            currentTotalEngineHours = engineHours,
            homeTerminalAddress = homeTerminalAddress,
            principalPlaceOfBusiness = mainOfficeAddress,
            carrierUsDotNumber = driverDaily.carrierDotNumber,
            shippingDocNumber = driverDaily.shippingDocsManifest
        )
    }

    /**
     * Returns a list of the same size and order. Every event earlier than startDate is replaced by
     * a rebuilt copy moved to startDate, so a status that began before the window shows from its
     * first day; an event two days before the start becomes an event at the start. Events at or
     * after startDate are returned unchanged.
     */
    private fun includeAllDaysInCycle(
        startDate: DateTime,
        rHosAlgHistoryList: List<IDriverHistory>
    ): List<IDriverHistory> {
        return rHosAlgHistoryList.map {
            if (it.eventTime < startDate) {
                val builder = DriverHistory.Builder(it)
                builder.eventTime(startDate)
                // Events at START_OF_FIRST_DAY_IN_1970 also get the foreground session's username,
                // read from application state rather than from a passed-in session.
                if (it.eventTime.isEqual(RHosAlgHelper.START_OF_FIRST_DAY_IN_1970)) {
                    builder.username(applicationState.foregroundSession.username)
                }
                builder.build()
            } else {
                it
            }
        }
    }

    /**
     * Returns an empty list when no unidentified-driver session exists. Otherwise it keeps that
     * session's records whose vehicleAssetId matches an id in vehicleAssetList, then applies the
     * CCMTA filter from startDate to now. Both builders use this, and these records are not moved
     * to startDate.
     */
    private fun getUnidentifiedDriverHistoryList(
        startDate: DateTime,
        vehicleAssetList: Set<IAsset>
    ): List<IDriverHistory> {
        var unidentifiedDriverRecords: List<IDriverHistory> = mutableListOf()
        val unidentifiedDriverSession = applicationState.unidentifiedDriverSession
        if (unidentifiedDriverSession != null) {
            val vehicleIds = vehicleAssetList.map { it.id }
            unidentifiedDriverRecords = unidentifiedDriverSession
                .rHosAlg
                .hosList
                .filter { it.vehicleAssetId in vehicleIds }
                .getFilteredHistoryForCcmta(startDate, DateTime.now())
        }

        return unidentifiedDriverRecords
    }

    /**
     * Returns an empty list, without any server call, when the daily has no vehicle. Otherwise it
     * joins the drivers from the server, the edit-request support personnel and the unidentified
     * driver. It then overwrites permissions from local accounts, sorts with
     * DriverWhoHaveDrivenVehicleComparator and maps each entry to a user model.
     */
    private suspend fun getUsers(
        startDate: DateTime,
        driverDaily: IDriverDaily,
        cycleHistoryList: List<IDriverHistory>,
        user: IUser,
        session: IUserSession,
        vehicleSerialId: Long
    ): List<IUser> {
        val usersList = mutableListOf<DriverWhoHaveDrivenVehicle>()
        val vehicle = driverDaily.vehicle ?: return emptyList()
        val vehicleServerId = vehicle.serverId
        // The server query uses the vehicle's serverId, while support personnel below are matched
        // on the local vehicleSerialId.
        val driversWhoHaveDrivenVehicle =
            getDriversWhoDroveVehicle(startDate, user, session, vehicleServerId)

        usersList.addAll(driversWhoHaveDrivenVehicle)
        usersList.addAll(getSupportPersonnel(cycleHistoryList, vehicleSerialId))

        val unidentifiedDriverSession = applicationState.unidentifiedDriverSession

        if (unidentifiedDriverSession != null) {
            // If the unidentified session's user is not stored locally, this throws
            // NullPointerException, which propagates out of the calling builder.
            val unidentifiedDriver = userUtils
                .getUserByServerId(unidentifiedDriverSession.userPrefs.userServerId)
                ?: throw NullPointerException("Unidentified driver cannot be null.")

            // Presence is checked by userId against the user's serverId, so the unidentified
            // driver is added at most once. It is created with DateTime(0L), the epoch.
            val isUnidentifiedDriverMissingFromUserList =
                usersList.firstOrNull { it.userId == unidentifiedDriver.serverId } == null

            if (isUnidentifiedDriverMissingFromUserList) {
                val unidentifiedDriverModel = DataTransferUtils.createDriver(
                    DateTime(0L),
                    unidentifiedDriver.firstName,
                    unidentifiedDriver.serverId,
                    unidentifiedDriver.lastName,
                    unidentifiedDriver.email,
                    unidentifiedDriver.alias
                )
                usersList.add(unidentifiedDriverModel)
            }
        }

        // Entries with no local account keep the permissions they already have. Entries with one
        // have theirs cleared and replaced, which also drops the PERM_IS_DRIVER added to a server
        // entry for the logged-in user.
        usersList.forEach {
            val account = accountGeneral.getAccountByUserServerId(it.userId) ?: return@forEach
            it.permissions.clear()
            it.addAllPermission(accountGeneral.getUserPermissions(account))
        }

        return usersList
            .sortedWith(DriverWhoHaveDrivenVehicleComparator())
            .map { DataTransferUtils.mapDriverModelToUserModel(it) }
    }

    /**
     * Returns the logged-in user first, then every other driver the server reports for the vehicle
     * between startDate and now. A null response body is treated as no drivers.
     */
    private suspend fun getDriversWhoDroveVehicle(
        startDate: DateTime,
        user: IUser,
        session: IUserSession,
        vehicleServerId: Long
    ): MutableList<DriverWhoHaveDrivenVehicle> {
        val driverWhoHaveDrivenVehicleList = mutableListOf<DriverWhoHaveDrivenVehicle>()
        val driversWhoDrovePC = driversWhoHaveDrivenVehicleApiRequest.get()
            .getDriversWhoHaveDrivenVehicle(
                session.androidAccount,
                startDate,
                DateTime.now(),
                vehicleServerId
            )
        val allDriversWhoHaveDrivenVehicle = driversWhoDrovePC.body ?: mutableListOf()

        // A server entry for the logged-in user is reused and given PERM_IS_DRIVER; without one,
        // the user is created with the current time. Only the first matching entry is used, and
        // the filter below drops any others for the same user.
        val loggedInUserIsInList =
            allDriversWhoHaveDrivenVehicle.firstOrNull { it.userId == user.serverId }
                ?.apply {
                    addPermission(UserPermission.PERM_IS_DRIVER)
                }
                ?: DataTransferUtils.createDriver(
                    DateTime.now(),
                    user.firstName,
                    user.serverId,
                    user.lastName,
                    user.email,
                    user.alias
                )

        driverWhoHaveDrivenVehicleList.add(loggedInUserIsInList)

        val driversExcludingLoggedInUser =
            allDriversWhoHaveDrivenVehicle.filter { it.userId != user.serverId }
        // Other drivers are rebuilt through createDriver from their event time, names, id, email
        // and alias. Repeated server entries for one driver each produce a separate entry.
        driversExcludingLoggedInUser.forEach {
            val driverWhoHaveDrivenVehicle = DataTransferUtils.createDriver(
                it.eventTime,
                it.firstName,
                it.userId,
                it.lastName,
                it.email,
                it.alias
            )
            driverWhoHaveDrivenVehicleList.add(driverWhoHaveDrivenVehicle)
        }

        return driverWhoHaveDrivenVehicleList
    }

    /**
     * Keeps edit-request records whose asset id equals vehicleSerialId. After reversing,
     * distinctBy keeps the last record per requester name in input order: for requests by A, B, A,
     * the result holds A's second request, then B's. A null requester name counts as one key and
     * is written as an empty name.
     */
    private fun getSupportPersonnel(
        data: List<IDriverHistory>,
        vehicleSerialId: Long
    ): MutableList<DriverWhoHaveDrivenVehicle> {
        val supportPersonnel = mutableListOf<DriverWhoHaveDrivenVehicle>()
        // Edit requests on this vehicle, newest first, one per requester
        val supportPersonnelFromEditRequests = data
            .filter {
                vehicleSerialId == it.vehicleAssetId &&
                    it.recordOrigin == RecordOrigin.EditRequest
            }
            .reversed()
            .distinctBy { it.changeRequestedByName }

        supportPersonnelFromEditRequests.forEach {
            val support = DataTransferUtils.createUser(
                it.eventTime,
                it.changeRequestedByName ?: "",
                it.userServerId
            )
            supportPersonnel.add(support)
        }

        return supportPersonnel
    }

    private suspend fun ccmtaDataTransferEmail(
        commentFromCsv: String?,
        csvFile: File,
        certifiedLogFile: File,
        certifiedLogFrenchFile: File,
        eldCertificationId: String?,
        eldIdentifier: String?,
        eldRegistrationId: String?,
        toEmail: String?,
        session: IUserSession
    ): Boolean {
        // The subject is formatted before the try, so an exception here reaches performTransfer's
        // catch as DataGenerationFailure rather than returning false.
        val subject =
            appContext.resources.getString(R.string.dl_email_subject_can).format(
                eldCertificationId,
                eldIdentifier
            )

        try {
            // A missing CSV or English certified log returns false without contacting the server;
            // the French file is not checked.
            if (!csvFile.exists()) {
                return false
            }

            if (!certifiedLogFile.exists()) {
                return false
            }

            fmcsaApiRequest.sendCanadianEmail(
                session.androidAccount,
                toEmail.orEmpty(),
                subject,
                csvFile,
                certifiedLogFile,
                certifiedLogFrenchFile,
                eldIdentifier.orEmpty(),
                eldRegistrationId.orEmpty(),
                commentFromCsv.orEmpty()
            )
            // The CSV is removed only after a send that does not throw; the certified log files
            // are left in place.
            csvFile.delete()
            return true
        } catch (e: Exception) {
            CrashUtils.logToDebugFile(e)
            Log.e(getTAG(), "Unknown Error Occurred", e)
            return false
        }
    }

    /**
     * By email, the file is sent directly. Otherwise a null ping result stops the transfer before
     * submission, and a null submit result also returns false. The submission carries the whole
     * CSV text, read into memory.
     */
    private suspend fun fmcsaDataTransfer(
        fileName: String,
        csvFile: File,
        data: FmcsaDataModel,
        byEmail: Boolean,
        session: IUserSession
    ): Boolean {
        val eldIdentifier = data.eldId.orEmpty()
        val eldRegistrationId = data.eldRegistrationId.orEmpty()
        val comment = data.fileComment.orEmpty()
        try {
            if (byEmail) {
                fmcsaApiRequest.sendEmail(session.androidAccount, csvFile, eldIdentifier, eldRegistrationId, comment)
            } else {
                if (fmcsaApiRequest.ping(session.androidAccount, eldIdentifier, eldRegistrationId) == null) {
                    return false
                }
                val submission = FmcsaSubmitModel.Builder()
                    .eldFilename(fileName)
                    .eldFileContent(csvFile.readText())
                    .eldIdentifier(eldIdentifier)
                    .eldRegistrationId(eldRegistrationId)
                    .comment(comment)
                    .build()
                if (fmcsaApiRequest.submit(session.androidAccount, submission) == null) {
                    return false
                }
            }
            csvFile.delete()
            return true
        } catch (e: Exception) {
            CrashUtils.logToDebugFile(e)
            Log.e(getTAG(), "Unknown Error Occurred", e)
            return false
        }
    }

    /**
     * The three record methods send in-process broadcasts through LocalBroadcastManager, so only
     * receivers registered within this app get them.
     */
    private fun recordDataTransferInitiated() {
        val intent = Intent("com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION")
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    private fun recordDataTransferFailure(errorMessage: String?) {
        val intent = Intent("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION")
        // The message is null when the send step returned false; otherwise it is the exception's
        // localized message, which can itself be null.
        intent.putExtra("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE", errorMessage)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    private fun recordDataTransferSuccess() {
        val intent = Intent("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION")
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }
}
