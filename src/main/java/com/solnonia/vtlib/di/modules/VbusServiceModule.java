/*
 * Builds the objects behind the Vbus service: a background HandlerThread and a Handler on its
 * looper, the reader, manager and processing factories, a DVIR helper for processing, and the core
 * factory. The methods form a chain. providesVbusCoreFactory takes the Handler, the
 * VbusManagerFactory and the VbusProcessingFactory; the manager factory takes the
 * VbusDataReaderFactory; the processing factory takes the VbusProcessingDvirHelper. Every method
 * is static and constructs a new object, except providesVtAccount, which hands out the
 * ApplicationState's background session.
 */
package com.solnonia.vtlib.di.modules;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import kotlinx.coroutines.CoroutineScope;

public abstract class VbusServiceModule {

    /**
     * Starts the thread before returning it, because the Handler built in providesHandler needs
     * its Looper, and HandlerThread.getLooper() returns null for a thread that was never started.
     * The thread runs at THREAD_PRIORITY_BACKGROUND and keeps looping until something calls quit
     * on it.
     */
    static HandlerThread providesHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("VbusServiceThread", THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        return handlerThread;
    }

    /**
     * getLooper() blocks until the started thread has prepared its Looper, so messages posted to
     * this Handler run on VbusServiceThread, not on the caller's thread.
     */
    static Handler providesHandler(HandlerThread handlerThread) {
        return new Handler(handlerThread.getLooper());
    }

    static VbusDataReaderFactory providesVbusDataReaderFactory(
            Context context,
            VtDevicePreferences devicePrefs,
            IUserSession userSession,
            VbusEvents vbusEvents) {
        return new VbusDataReaderFactory(
                context,
                devicePrefs,
                userSession,
                vbusEvents);
    }

    /**
     * Passes all ten arguments to the VbusManagerFactory constructor in the same order they are
     * declared here, unlike providesVbusProcessingFactory below.
     */
    static VbusManagerFactory providesVbusManagerFactory(
            IUserSession userSession,
            CoroutineScope serviceScope,
            CoroutineDispatcherProvider dispatcherProvider,
            DeviceManagerConnectionStatusDbHelper dmConnStatusDbHelper,
            VtDevicePreferences devicePrefs,
            VbusDataReaderFactory vbusDataReaderFactory,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            EventFactory eventFactory,
            UnidentifiedDriverEvents unidentifiedDriverEvents,
            VbusEvents vbusEvents) {
        return new VbusManagerFactory(
                userSession,
                serviceScope,
                dispatcherProvider,
                dmConnStatusDbHelper,
                devicePrefs,
                vbusDataReaderFactory,
                eldMalfunctionDbHelper,
                eventFactory,
                unidentifiedDriverEvents,
                vbusEvents);
    }

    static VbusProcessingFactory providesVbusProcessingFactory(
            CoroutineScope serviceScope,
            AssetDbHelper assetDbHelper,
            DeviceManagerConnectionStatusDbHelper dmConnStatusDbHelper,
            CoroutineDispatcherProvider dispatcherProvider,
            VtDevicePreferences devicePrefs,
            DriverHistoryDbHelper driverHistoryDbHelper,
            EldEventActions eldEventActions,
            EldMalfunctionDbHelper malfunctionDbHelper,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            IntegrationPointsPublisher integrationPointsPublisher,
            SyncHelper syncHelper,
            UnassignedInterEventDao unassignedInterEventDao,
            IUserSession userSession,
            VbusDataDbHelper vbusDataDbHelper,
            VbusProcessingDvirHelper vbusProcessingDvirHelper,
            VehicleEvents vehicleEvents,
            VbusEvents vbusEvents) {
        // The constructor's argument order differs from this method's parameter list: devicePrefs
        // comes before dispatcherProvider, and vehicleEvents follows eventFactory. Changes to
        // either list must therefore be matched against the constructor call, not the parameters
        // above. Only the session's user preferences are passed, not the session itself, and they
        // are read through getUserPrefs() at the moment the factory is built.
        return new VbusProcessingFactory(
                serviceScope,
                assetDbHelper,
                dmConnStatusDbHelper,
                devicePrefs,
                dispatcherProvider,
                driverHistoryDbHelper,
                eldEventActions,
                malfunctionDbHelper,
                eventFactory,
                vehicleEvents,
                activityInitializerFactory,
                integrationPointsPublisher,
                syncHelper,
                unassignedInterEventDao,
                userSession.getUserPrefs(),
                vbusDataDbHelper,
                vbusEvents,
                vbusProcessingDvirHelper);
    }

    /**
     * Sits at the end of the chain: it needs both the manager and the processing factory as
     * arguments, so those exist before it is built.
     */
    static VbusCoreFactory providesVbusCoreFactory(
            Context appContext,
            VtDevicePreferences devicePrefs,
            Handler handler,
            SharedPreferences sharedPreferences,
            IUserSession userSession,
            VbusManagerFactory vbusManagerFactory,
            VbusProcessingFactory vbusProcessingFactory) {
        return new VbusCoreFactory(
                appContext,
                devicePrefs,
                handler,
                sharedPreferences,
                userSession,
                vbusManagerFactory,
                vbusProcessingFactory);
    }

    /**
     * Built from account properties, app state, device preferences and the two factories. It is a
     * parameter of providesVbusProcessingFactory, so it is created before the processing factory.
     */
    static VbusProcessingDvirHelper providesVbusProcessingDvirHelper(
            AccountPropertyUtil acctPropUtil,
            Context appContext,
            ApplicationState appState,
            VtDevicePreferences devicePrefs,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory) {
        return new VbusProcessingDvirHelper(
                acctPropUtil,
                appContext,
                appState,
                devicePrefs,
                eventFactory,
                activityInitializerFactory);
    }

    /**
     * Returns the background session that ApplicationState holds instead of creating one, so each
     * call reflects whichever session appState holds at that moment. This method passes a null
     * session through unchanged.
     */
    static IUserSession providesVtAccount(ApplicationState appState) {
        return appState.getBackgroundSession();
    }
}
