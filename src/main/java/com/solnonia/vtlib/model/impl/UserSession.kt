/*
 * Per-account session that ties an Android account to its user preferences, permissions and
 * per-driver state. Construction first sets the process default time zone to the home terminal
 * zone, then builds the daily cache, the certified DVIR cache and the HOS algorithm update
 * manager, handing each this session, and finally initializes the algorithm. Most flags and
 * permission checks read through to the account or preferences on every access. Co-drivers are
 * kept in a private set exposed read-only, and sessions sort foreground first, then by username.
 */
package com.solnonia.vtlib.model.impl

import android.accounts.Account
import android.content.Context
import com.solnonia.hos.manager.DriverDailyCache
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.form.perform.CertifiedDvirCache
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import java.util.Collections
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class UserSession(
    private val accountGeneral: AccountGeneral,
    override val androidAccount: Account,
    hosAlgUpdateManagerFactory: HosAlgUpdateManagerFactory,
    override val isUnidentifiedDriver: Boolean,
    override val userPrefs: IUserPreferenceUtil,
    override val vtAccount: IVtAccount,
    accountPropertyUtil: AccountPropertyUtil,
    context: Context,
    devicePrefs: VtDevicePreferences,
    driverDailyDbHelper: DriverDailyDbHelper,
    dvirDbHelper: DvirDbHelper,
    eventFactory: EventFactory,
    syncHelper: SyncHelper,
    userUtils: UserUtils,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    applicationScope: CoroutineScope
) : IUserSession {

    override var activeDriverStartTime: DateTime? = null
    override var isHasClearedDataTransferDiagnostic = false
    override var isHasClearedUnidentifiedDiagnostic = false
    override var isHasClearedPowerComplianceDiagnostic = false
    override var lastOperatingZoneConfirmation: ROperatingZone? = null
    private val coDriversBk = HashSet<IUserSession>()
    /**
     * Epoch zero stands for no sync diagnostic recorded yet.
     */
    override var lastSyncDiagnostic: DateTime = DateTime(0L)

    /**
     * This init runs before the one below, so the zone is in place before any cache or the
     * algorithm is built.
     */
    init {
        setDefaultTimeZone()
    }

    override val driverDailyCache: IDriverDailyCache
    override val certifiedDvirCache: CertifiedDvirCache
    override val hosAlgUpdateManager: IHosAlgUpdateManager

    /**
     * Built in this order: the daily cache, the DVIR cache, then the update manager, whose
     * initializeHosAlg call runs only after all three vals are assigned.
     */
    init {
        driverDailyCache = DriverDailyCache(
            context, accountPropertyUtil, this,
            devicePrefs, driverDailyDbHelper,
            eventFactory, syncHelper, userUtils,
            vbusChangedEvents, vbusConnectionChangedEvents, applicationScope
        )
        certifiedDvirCache = CertifiedDvirCache(this, dvirDbHelper, applicationScope)
        hosAlgUpdateManager = hosAlgUpdateManagerFactory.create(this)
        hosAlgUpdateManager.initializeHosAlg()
    }

    override val username: String
        get() = vtAccount.accountName

    /**
     * Delegates each read to the manager, so it reflects whatever algorithm the manager currently
     * holds.
     */
    override val rHosAlg: RHosAlg<IDriverHistory> get() = hosAlgUpdateManager.rHosAlg

    override var isBackgroundAccount: Boolean
        get() = vtAccount.isBackgroundAccount
        set(backgroundAccount) {
            vtAccount.isBackgroundAccount = backgroundAccount
        }

    /**
     * Permissions are fetched from the account on every read, not cached in the session.
     */
    override val isDriver: Boolean
        get() = accountGeneral.getUserPermissions(androidAccount).contains(UserPermission.PERM_IS_DRIVER)

    override val isMechanic: Boolean
        get() = accountGeneral.getUserPermissions(androidAccount).contains(UserPermission.PERM_IS_MECHANIC)

    /**
     * Setting the flag marks the account as primary or not, while reading it asks the account
     * again.
     */
    override var isForeground: Boolean
        get() = vtAccount.isForegroundAccount
        set(foregroundAccount) {
            vtAccount.setPrimary(foregroundAccount)
        }

    override val userServerId: Long
        get() = userPrefs.userServerId

    override val visibilitySetIds: LongArray
        get() = accountGeneral.getVisibilitySetIds(androidAccount).toLongArray()

    /**
     * Only the update manager is released here.
     */
    override fun dispose() {
        hosAlgUpdateManager.dispose()
    }

    private fun setDefaultTimeZone() {
        // The unidentified-driver session leaves the existing default zone untouched.
        if (isUnidentifiedDriver) return
        val homeTerminalTimeZone = userPrefs.homeTerminalTimeZone
        TimeZone.setDefault(homeTerminalTimeZone.id)
    }

    /**
     * A read-only view over the live set, so later setCoDrivers calls show through views already
     * handed out.
     */
    override val coDrivers: Set<IUserSession>
        get() = Collections.unmodifiableSet(coDriversBk)

    /**
     * Clearing first means an empty input removes every co-driver.
     */
    override fun setCoDrivers(coDrivers: Set<IUserSession>) {
        coDriversBk.clear()

        if (coDrivers.isEmpty()) return

        // Filtering by reference drops only this exact session object.
        val coDriversExcludingThis = coDrivers.filter { it !== this }
        coDriversExcludingThis.forEach { coDriversBk.add(it) }
    }

    /**
     * A foreground session sorts ahead; otherwise usernames compare ignoring case, so "alice"
     * sorts before "Bob".
     */
    override fun compareTo(other: IUserSession): Int {
        return when {
            isForeground -> -1
            other.isForeground -> 1
            else -> username.compareTo(other.username, true)
        }
    }
}
