/*
 * Builds a country-specific hours-of-service algorithm from a driver's history and writes its
 * per-entry calculation results back. History is sorted, given transient properties and prepared
 * by HosAlgHelper, then stored driver calcs are loaded. Co-drivers are resolved to users, and the
 * RHosAlg variant is chosen by country. Results are copied onto history entries that reach the
 * first changed timestamp and are then persisted. When the session is an unidentified driver, the
 * copying and the saving both do nothing, though the algorithm is still built.
 */
package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.algorithm.RHosAlgMex
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RDriverCalc
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.toDriverCalc
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.runBlocking

class HosAlgFactory(
    driverCalcDbHelper: DriverCalcDbHelper,
    driverDailyUtil: DriverDailyUtil,
    val userSession: IUserSession,
    syncHelper: SyncHelper,
    private val userUtils: UserUtils
) {
    /**
     * Loads and saves driver calcs for this session; both the load in makeHosAlg and the save in
     * sendDriverCalcsToDataStore go through it.
     */
    private val dataStoreHelper = DriverCalcDataStoreHelper(
        driverCalcDbHelper,
        syncHelper,
        userSession
    )

    fun makeHosAlg(
        country: RCountry,
        initialDriverHistories: List<IDriverHistory>,
        firstChangedEventTs: DateTime
    ): RHosAlg<IDriverHistory> {
        val hosList = setupHistoryList(country, initialDriverHistories)
        val algHistory = HosAlgHelper().setupHistoryList(hosList)

        // The return value is not used; the call runs on the prepared list before any algorithm
        // exists.
        dataStoreHelper.getDriverCalcsFromDataStore(algHistory)

        val coDrivers =  userSession.coDrivers
        // Equality with the session removes the current driver. Co-drivers whose server id finds
        // no user are dropped by mapNotNull, and toSet collapses duplicates.
        val coDriverIds = coDrivers.filter { userSession != it }
        val coDriversForAlg = coDriverIds.mapNotNull { coDriverId ->
            userUtils.getUserByServerId(coDriverId.userPrefs.userServerId)
        }.toSet()

        // The when is an expression without an else, so each RCountry value needs a branch. The
        // Mexico variant gets neither the unidentified-driver flag nor the 34-hour restart
        // setting.
        val hosAlg = when (country) {
            RCountry.USA -> RHosAlgUsa(
                algHistory,
                userSession.userPrefs.cargo,
                userSession.userPrefs.cycle,
                coDriversForAlg,
                userSession.userPrefs.hosExceptions,
                userSession.userPrefs.operatingZone,
                userSession.userPrefs.homeTerminalTimeZone,
                userSession.userPrefs.startTimeOfDay,
                userSession.isUnidentifiedDriver,
                userSession.userPrefs.use34HourRestart
            )

            RCountry.Canada -> RHosAlgCan(
                algHistory,
                userSession.userPrefs.cargo,
                userSession.userPrefs.cycle,
                coDriversForAlg,
                userSession.userPrefs.hosExceptions,
                userSession.userPrefs.operatingZone,
                userSession.userPrefs.homeTerminalTimeZone,
                userSession.userPrefs.startTimeOfDay,
                userSession.isUnidentifiedDriver,
                userSession.userPrefs.use34HourRestart
            )

            RCountry.Mexico -> RHosAlgMex(
                algHistory,
                userSession.userPrefs.cargo,
                userSession.userPrefs.cycle,
                coDriversForAlg,
                userSession.userPrefs.hosExceptions,
                userSession.userPrefs.operatingZone,
                userSession.userPrefs.homeTerminalTimeZone,
                userSession.userPrefs.startTimeOfDay
            )
        }

        // Copying must come first because the save below reads the calcs from the same history
        // objects.
        copyDriverCalcsToHosList(hosAlg.hosList, hosAlg.dcList, firstChangedEventTs)

        // runBlocking holds the calling thread until the save finishes, so makeHosAlg returns only
        // after the data is stored.
        runBlocking { sendDriverCalcsToDataStore(hosAlg.hosList, firstChangedEventTs) }

        return hosAlg
    }

    private fun setupHistoryList(country: RCountry, historyList: List<IDriverHistory>): List<IDriverHistory> {
        // sorted() returns a new list in the entries' natural order, leaving the caller's list
        // unchanged.
        val hosList = historyList.sorted().toList()
        HosAlgTransientPropertiesHelper(country, userSession, hosList).calculateTransientPropertiesForList()

        return hosList
    }

    internal fun copyDriverCalcsToHosList(hosList: List<IDriverHistory>, dcList: List<RDriverCalc?>, firstChangeTs: DateTime) {
        if (!userSession.isUnidentifiedDriver) {
            // Only entries that start or end at or after the first change get new calcs
            hosList.withIndex().filterNot { hos ->
                hos.value.eventTime < firstChangeTs
                    && hos.value.endTimestamp < firstChangeTs
            }.forEach { hos ->
                val originalDriverHistory = hos.value
                // dcList is read by the same index as hosList, so the two lists must line up
                // one-to-one. For example, with firstChangeTs at 10:00, an entry from 08:00 to
                // 09:00 is skipped, while one from 09:30 to 10:30 takes dcList at its own index.
                val dc = dcList[hos.index]
                val calc =
                    dc?.toDriverCalc(
                        originalDriverHistory.userServerId,
                        originalDriverHistory.endTimestamp,
                        userSession.userPrefs.willPairOffSbPeriods
                    )
                        ?: DriverCalc.Builder().build()
                // The history object is changed in place, so the algorithm's hosList and anyone
                // holding these entries see the new calc.
                originalDriverHistory.driverCalc = calc
            }
        }
    }

    suspend fun sendDriverCalcsToDataStore(hosList: List<IDriverHistory>, firstChangeTs: DateTime) {
        // For an unidentified driver nothing is saved, which matches the copy step skipping them.
        if (!userSession.isUnidentifiedDriver) {
            dataStoreHelper.sendDriverCalcsToDataStore(hosList, firstChangeTs)
        }
    }
}
