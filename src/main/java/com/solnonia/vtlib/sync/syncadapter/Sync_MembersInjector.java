/*
 * Gives each Sync dependency (the per-entity sync workers, account and user helpers, device
 * preferences and Resources) to its target by writing straight into a Sync field, with one static
 * method per field. injectMembers always throws UnsupportedOperationException, so this injector
 * cannot fill a Sync through that interface method. Callers must use the static methods, passing
 * the target Sync and one value each time. Each method writes only its own field, so the methods
 * may run in any order. None of them checks its argument: a second call overwrites the first, and
 * a null is stored as given.
 */
package com.solnonia.vtlib.sync.syncadapter;

import android.content.res.Resources;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

public final class Sync_MembersInjector implements MembersInjector<Sync> {
    // Members are injected through the static methods below.
    @Override
    public void injectMembers(Sync sync) {
        // Throws on every call, whatever the argument, including null. Nothing is assigned to the
        // Sync before the throw.
        throw new UnsupportedOperationException();
    }

    /**
     * A direct field write, so Sync must keep this field visible to this package. The reference is
     * stored as passed, and the object is not copied.
     */
    public static void injectAccountPropertySync(Sync sync, AccountPropertySync accountPropertySync) {
        sync.accountPropertySync = accountPropertySync;
    }

    public static void injectAssetSync(Sync sync, AssetSync assetSync) {
        sync.assetSync = assetSync;
    }

    public static void injectDriverCalcSync(Sync sync, DriverCalcSync driverCalcSync) {
        sync.driverCalcSync = driverCalcSync;
    }

    public static void injectDriverDailyDocumentSync(Sync sync, DriverDailyDocumentSync driverDailyDocumentSync) {
        sync.driverDailyDocumentSync = driverDailyDocumentSync;
    }

    public static void injectDriverDailySync(Sync sync, DriverDailySync driverDailySync) {
        sync.driverDailySync = driverDailySync;
    }

    public static void injectDriverHistorySync(Sync sync, DriverHistorySync driverHistorySync) {
        sync.driverHistorySync = driverHistorySync;
    }

    public static void injectDvirFormRecordSync(Sync sync, DvirFormRecordSync dvirFormRecordSync) {
        sync.dvirFormRecordSync = dvirFormRecordSync;
    }

    public static void injectDvirFormTemplateSync(Sync sync, DvirFormTemplateSync dvirFormTemplateSync) {
        sync.dvirFormTemplateSync = dvirFormTemplateSync;
    }

    public static void injectDvirSync(Sync sync, DvirSync dvirSync) {
        sync.dvirSync = dvirSync;
    }

    /**
     * Like the other setters, this does no validation. A Sync used before this call still holds
     * whatever eldMalfunctionSync held earlier.
     */
    public static void injectEldMalfunctionSync(Sync sync, EldMalfunctionSync eldMalfunctionSync) {
        sync.eldMalfunctionSync = eldMalfunctionSync;
    }

    public static void injectJobSiteSync(Sync sync, JobSiteSync jobSiteSync) {
        sync.jobSiteSync = jobSiteSync;
    }

    public static void injectTerminalSync(Sync sync, TerminalSync terminalSync) {
        sync.terminalSync = terminalSync;
    }

    public static void injectUserPreferenceSync(Sync sync, UserPreferenceSync userPreferenceSync) {
        sync.userPreferenceSync = userPreferenceSync;
    }

    public static void injectUserSync(Sync sync, UserSync userSync) {
        sync.userSync = userSync;
    }

    public static void injectVbusDataSync(Sync sync, VbusDataSync vbusDataSync) {
        sync.vbusDataSync = vbusDataSync;
    }

    public static void injectWorkOrderSync(Sync sync, WorkOrderSync workOrderSync) {
        sync.workOrderSync = workOrderSync;
    }

    /**
     * From here on the methods set helpers and settings rather than sync workers, under the same
     * direct-write rule.
     */
    public static void injectAccountGeneral(Sync sync, AccountGeneral accountGeneral) {
        sync.accountGeneral = accountGeneral;
    }

    public static void injectAcctPropUtils(Sync sync, AccountPropertyUtil acctPropUtils) {
        sync.acctPropUtils = acctPropUtils;
    }

    /**
     * Stores the preferences object itself, so later changes made through that object are seen by
     * Sync as well.
     */
    public static void injectDevicePrefs(Sync sync, VtDevicePreferences devicePrefs) {
        sync.devicePrefs = devicePrefs;
    }

    public static void injectUserDbHelper(Sync sync, UserDbHelper userDbHelper) {
        sync.userDbHelper = userDbHelper;
    }

    public static void injectUserPrefsDbHelper(Sync sync, UserPreferenceDbHelper userPrefsDbHelper) {
        sync.userPrefsDbHelper = userPrefsDbHelper;
    }

    public static void injectUserUtils(Sync sync, UserUtils userUtils) {
        sync.userUtils = userUtils;
    }

    /**
     * Stores the Resources reference as given. Sync reads through it later and takes no snapshot
     * of its values here.
     */
    public static void injectRes(Sync sync, Resources res) {
        sync.res = res;
    }
}
