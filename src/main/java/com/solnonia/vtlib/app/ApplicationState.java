package com.solnonia.vtlib.app;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.geospatial.ReverseGeocodeLocation;
import com.solnonia.hos.model.IAsset;
import com.solnonia.hos.model.IDriverDaily;
import com.solnonia.hos.model.impl.ModelChanges;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hosrules.time.DateTime;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserPreference;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.model.impl.AssetStatus;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.services.service_position.EldPos;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

/**
 * What the running app knows beyond one screen: the sessions of the accounts logged in on this
 * device (the foreground driver, a background account and the unidentified driver), the selected
 * vehicle, the last position and reverse geocode, and whether the vehicle is powered on.
 */
public class ApplicationState {

    /**
     * Held while account data is read or rebuilt, so a session's caches are never built from an
     * account that is being changed at the same time.
     */
    public static final Object accountAccessLock = new Object();

    private final AccountGeneral accountGeneral;
    private final AssetStatusUtil assetStatusUtil;
    private final DriverDailyUtil driverDailyUtil;
    private final UserSessionFactory userSessionFactory;

    /**
     * Guarded by accountAccessLock. Readers get a copy, never this list itself.
     */
    private final List<IUserSession> userSessions = new ArrayList<>();
    private EldPos eldPos;
    private ReverseGeocodeLocation lastReverseGeocodeLocation;
    private boolean vehiclePowerOn;

    public ApplicationState(
            Context context,
            AccountPropertyApiRequest accountPropertyApiRequest,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope scope,
            CoroutineDispatcherProvider dispatcherProvider,
            AppUtils appUtils,
            AssetStatusUtil assetStatusUtil,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            EquipmentUtil equipmentUtil,
            EventFactory eventFactory,
            FirebaseCrashlytics firebaseCrashlytics,
            IntegrationPointsPublisher integrationPointsPublisher,
            LoggedInUserDbHelper loggedInUserDbHelper,
            SharedPreferences sharedPreferences,
            SyncHelper syncHelper,
            UserDbHelper userDbHelper,
            UserSessionFactory userSessionFactory,
            VehicleEvents vehicleEvents,
            VbusEvents vbusEvents,
            VtDevicePreferences vtDevicePreferences) {
        this.accountGeneral = accountGeneral;
        this.assetStatusUtil = assetStatusUtil;
        this.driverDailyUtil = driverDailyUtil;
        this.userSessionFactory = userSessionFactory;
        // A default position stands until a real one is set.
        this.eldPos = EldPos.Companion.getDefaultEldPos(dispatcherProvider);
    }

    /**
     * Opens a session for every VT account on the device; called at start-up, after the object
     * graph is built, and again when an account is removed.
     */
    public void initializeApplicationState() {
        // The old sessions are disposed before new ones are made, so none outlives a removed
        // account. Holding the lock means no reader sees the list half rebuilt.
        synchronized (accountAccessLock) {
            for (IUserSession session : userSessions) {
                session.dispose();
            }
            userSessions.clear();
            for (Account account : accountGeneral.getVtAccounts()) {
                userSessions.add(userSessionFactory.create(account));
            }
        }
    }

    public List<IUserSession> getAllUserSessions() {
        synchronized (accountAccessLock) {
            // The copy is taken under the lock, so a caller can loop over it after the lock is
            // released even while initializeApplicationState replaces the list.
            return Collections.unmodifiableList(new ArrayList<>(userSessions));
        }
    }

    /**
     * The session of the account on screen; the first session when none is marked foreground.
     */
    public IUserSession getForegroundSession() {
        List<IUserSession> sessions = getAllUserSessions();
        for (IUserSession session : sessions) {
            if (session.isForeground()) return session;
        }
        // With no sessions this throws IndexOutOfBoundsException, so callers must first know that
        // an account exists.
        return sessions.get(0);
    }

    /**
     * The session that works while another is on screen (the vehicle-bus services run for it);
     * the foreground session when no account is marked background.
     */
    public IUserSession getBackgroundSession() {
        for (IUserSession session : getAllUserSessions()) {
            if (session.isBackgroundAccount()) return session;
        }
        // This falls back to getForegroundSession, so it fails the same way when there are no
        // sessions.
        return getForegroundSession();
    }

    /** The session that records driving nobody logged in for; null when there is none. */
    public IUserSession getUnidentifiedDriverSession() {
        // This returns null rather than throwing when there are no sessions.
        for (IUserSession session : getAllUserSessions()) {
            if (session.isUnidentifiedDriver()) return session;
        }
        return null;
    }

    /** The vehicle on the foreground driver's log for today; null when none is chosen. */
    public IAsset getSelectedVehicle() {
        // This check is needed because getForegroundSession throws on an empty list.
        if (getAllUserSessions().isEmpty()) return null;
        return getForegroundSession().getDriverDailyCache().getDaily(DateTime.Companion.now()).getVehicle();
    }

    public Long getSelectedVehicleId() {
        IAsset vehicle = getSelectedVehicle();
        return vehicle == null ? null : vehicle.getId();
    }

    /**
     * Writes the VIN the vehicle bus reports onto the vehicle of the foreground driver's log for
     * today, so a VIN entered by hand is replaced by the confirmed one.
     */
    public void syncDailyVehicleVin(String vin) {
        IUserSession session = getForegroundSession();
        IDriverDaily daily = session.getDriverDailyCache().getDaily(DateTime.Companion.now());
        IAsset vehicle = daily.getVehicle();
        // vin must not be null. An equal VIN skips the write, so repeated bus reports do not
        // update the daily again.
        if (vehicle == null || vin.equals(vehicle.getVin())) return;
        // The vehicle is changed in place on the cached daily before that daily is saved.
        vehicle.setVin(vin);
        driverDailyUtil.updateDaily(session, daily);
    }

    /**
     * Preferences synced from the server change how a driver's rules run (cycle, exemptions, zone),
     * so each session whose user got new or changed preferences has its rules rebuilt.
     */
    public void updatePreferences(ModelChanges<IUserPreference> changes) {
        // Only created and updated preferences count, so a deleted preference triggers no
        // recalculation.
        List<IUserPreference> changed = new ArrayList<>(changes.getCreateList());
        changed.addAll(changes.getUpdateList());
        for (IUserSession session : getAllUserSessions()) {
            for (IUserPreference preference : changed) {
                if (preference.getUserServerId() == session.getUserServerId()) {
                    // The break gives one recalculation per session, however many of its user's
                    // preferences changed.
                    session.getHosAlgUpdateManager().recalcAfterPreferenceChanges(DateTime.Companion.now());
                    break;
                }
            }
        }
    }

    public EldPos getEldPos() {
        return eldPos;
    }

    public void setEldPos(EldPos eldPos) {
        this.eldPos = eldPos;
    }

    public ReverseGeocodeLocation getLastReverseGeocodeLocation() {
        return lastReverseGeocodeLocation;
    }

    public void setLastReverseGeocodeLocation(ReverseGeocodeLocation location) {
        lastReverseGeocodeLocation = location;
    }

    public boolean isVehiclePowerOn() {
        return vehiclePowerOn;
    }

    public void setVehiclePowerOn(boolean powerOn) {
        vehiclePowerOn = powerOn;
    }

    /** The last known status (engine hours, time) of the vehicle; null when none is stored. */
    public AssetStatus getAssetStatus(long vehicleId) {
        return assetStatusUtil.getAssetStatus(vehicleId);
    }

    /** Asks the server for the selected vehicle's current status. */
    public void requestAssetStatusUpdate() {
        Long vehicleId = getSelectedVehicleId();
        // With no selected vehicle, no request is made.
        if (vehicleId != null) assetStatusUtil.requestAssetStatusUpdate(vehicleId);
    }
}
