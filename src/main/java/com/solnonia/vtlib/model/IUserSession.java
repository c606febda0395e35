package com.solnonia.vtlib.model;

import android.accounts.Account;

import com.solnonia.hos.model.IDriverHistory;
import com.solnonia.hosrules.algorithm.RHosAlg;
import com.solnonia.hosrules.time.DateTime;
import com.solnonia.vtlib.form.perform.CertifiedDvirCache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Set;

/**
 * Sessions implement Comparable so they can be ordered, for example within the co-driver set.
 */
public interface IUserSession extends Comparable<IUserSession> {
    // Android account that logged into the app
    Account getAndroidAccount();

    // VT account associated with the android account
    IVtAccount getVtAccount();

    // User server ID of the vt account (every account has one)
    long getUserServerId();

    String getUsername();

    boolean isDriver();

    boolean isMechanic();

    boolean isUnidentifiedDriver();

    /**
     * Releases session resources; the HOS manager and caches should not be used afterwards.
     */
    void dispose();

    IUserPreferenceUtil getUserPrefs();

    IDriverDailyCache getDriverDailyCache();

    DateTime getLastSyncDiagnostic();

    void setLastSyncDiagnostic(DateTime lastSyncDiagnostic);

    void setHasClearedPowerComplianceDiagnostic(boolean hasClearedPowerComplianceDiagnostic);

    //Did user manually clear the data transfer diagnostic
    boolean isHasClearedDataTransferDiagnostic();

    void setHasClearedDataTransferDiagnostic(boolean hasClearedDataTransferDiagnostic);

    //Did user manually clear the unidentified records diagnostic
    boolean isHasClearedUnidentifiedDiagnostic();

    void setHasClearedUnidentifiedDiagnostic(boolean hasClearedUnidentifiedDiagnostic);

    boolean isForeground();

    void setForeground(boolean fg);

    boolean isBackgroundAccount();

    void setBackgroundAccount(boolean b);

    /**
     * Never null; an empty set means the session has no co-drivers.
     */
    @NotNull Set<IUserSession> getCoDrivers();

    void setCoDrivers(@NotNull Set<? extends IUserSession> coDrivers);

    /**
     * The array itself is non-null but may hold no IDs.
     */
    @NotNull long[] getVisibilitySetIds();

    /**
     * Nullable, unlike the manager's getRHosAlg, so callers must handle a session without a
     * current algorithm.
     */
    @Nullable RHosAlg<IDriverHistory> getRHosAlg();

    /**
     * Null until a start time has been recorded for the active driver.
     */
    @Nullable DateTime getActiveDriverStartTime();
    void setActiveDriverStartTime(DateTime dateTime);

    @NotNull IHosAlgUpdateManager getHosAlgUpdateManager();

    @NotNull CertifiedDvirCache getCertifiedDvirCache();
}
