package com.solnonia.vtlib.model

import android.accounts.Account

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.form.perform.CertifiedDvirCache

/**
 * Sessions implement Comparable so they can be ordered, for example within the co-driver set.
 */
interface IUserSession : Comparable<IUserSession> {
    // Android account that logged into the app
    val androidAccount: Account

    // VT account associated with the android account
    val vtAccount: IVtAccount

    // User server ID of the vt account (every account has one)
    val userServerId: Long

    val username: String

    /**
     * Nothing here makes isDriver, isMechanic and isUnidentifiedDriver exclusive.
     */
    val isDriver: Boolean

    val isMechanic: Boolean

    val isUnidentifiedDriver: Boolean

    /**
     * Releases session resources; the HOS manager and caches should not be used afterwards.
     */
    fun dispose()

    val userPrefs: IUserPreferenceUtil

    val driverDailyCache: IDriverDailyCache

    var lastSyncDiagnostic: DateTime

    var isHasClearedPowerComplianceDiagnostic: Boolean

    //Did user manually clear the data transfer diagnostic
    var isHasClearedDataTransferDiagnostic: Boolean

    //Did user manually clear the unidentified records diagnostic
    var isHasClearedUnidentifiedDiagnostic: Boolean

    var lastOperatingZoneConfirmation: ROperatingZone?

    var isForeground: Boolean

    var isBackgroundAccount: Boolean

    /**
     * Never null; an empty set means the session has no co-drivers.
     */
    val coDrivers: Set<IUserSession>

    /**
     * Replaces the set that coDrivers returns. Pass an empty set for none, since coDrivers is
     * never null.
     */
    fun setCoDrivers(coDrivers: Set<IUserSession>)

    /**
     * The array itself is non-null but may hold no IDs.
     */
    val visibilitySetIds: LongArray

    /**
     * The algorithm of the session's HOS manager, current after each recalculation.
     */
    val rHosAlg: RHosAlg<IDriverHistory>

    /**
     * Null until a start time has been recorded for the active driver.
     */
    var activeDriverStartTime: DateTime?

    val hosAlgUpdateManager: IHosAlgUpdateManager

    val certifiedDvirCache: CertifiedDvirCache
}
