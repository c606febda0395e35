/*
 * Assembles EldEventActions from thirteen dependencies: a Context, CoroutineScope,
 * ApplicationState, FirebaseCrashlytics, device preferences, DriverDailyUtil, history and
 * malfunction database helpers, a DriverStatusSender, EventFactory, SyncHelper and two event
 * streams. Unlike the DvirUtil and EquipmentUtil factories, get() resolves every provider before
 * calling AppModule.providesEldEventActions, so all thirteen objects, and whatever they depend on,
 * exist before the actions object is built. The static helper rejects a null module result with
 * NullPointerException, and the class caches nothing itself.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesEldEventActionsFactory implements Factory<EldEventActions> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  // FirebaseCrashlytics is obtained through the graph like the other dependencies, so
  // EldEventActions receives whatever instance that binding supplies.
  private final Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  // Resolved eagerly in get(); when DriverDailyUtil is bound through its AppModule factory, this
  // also builds an EquipmentUtil.
  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  // DriverStatusSender is requested again on each get() along with the rest; whether it is shared
  // depends on its own binding.
  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // The thirteen providers are only stored; the order in which the dependencies are built is
  // decided by get(), not here.
  public AppModule_ProvidesEldEventActionsFactory(Provider<Context> contextProvider, Provider<CoroutineScope> scopeProvider, Provider<ApplicationState> applicationStateProvider, Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider, Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.scopeProvider = scopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.firebaseCrashlyticsProvider = firebaseCrashlyticsProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.unidentifiedDriverEventsProvider = unidentifiedDriverEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public EldEventActions get() {
    // Providers are called in declaration order, Context first and VbusEvents last; if any
    // provider throws, AppModule is never reached and no EldEventActions is produced.
    return providesEldEventActions(contextProvider.get(), scopeProvider.get(), applicationStateProvider.get(), firebaseCrashlyticsProvider.get(), vtDevicePreferencesProvider.get(), driverDailyUtilProvider.get(), driverHistoryDbHelperProvider.get(), driverStatusSenderProvider.get(), eldMalfunctionDbHelperProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), unidentifiedDriverEventsProvider.get(), vbusEventsProvider.get());
  }

  // Static counterpart of the constructor, taking the same thirteen providers in the same order.
  public static AppModule_ProvidesEldEventActionsFactory create(Provider<Context> contextProvider, Provider<CoroutineScope> scopeProvider, Provider<ApplicationState> applicationStateProvider, Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider, Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesEldEventActionsFactory(contextProvider, scopeProvider, applicationStateProvider, firebaseCrashlyticsProvider, vtDevicePreferencesProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, driverStatusSenderProvider, eldMalfunctionDbHelperProvider, eventFactoryProvider, syncHelperProvider, unidentifiedDriverEventsProvider, vbusEventsProvider);
  }

  // For callers holding resolved instances; every argument is a plain value, none a Provider, and
  // the order must match AppModule.providesEldEventActions.
  public static EldEventActions providesEldEventActions(Context context, CoroutineScope scope, ApplicationState applicationState, FirebaseCrashlytics firebaseCrashlytics, VtDevicePreferences vtDevicePreferences, DriverDailyUtil driverDailyUtil, DriverHistoryDbHelper driverHistoryDbHelper, DriverStatusSender driverStatusSender, EldMalfunctionDbHelper eldMalfunctionDbHelper, EventFactory eventFactory, SyncHelper syncHelper, UnidentifiedDriverEvents unidentifiedDriverEvents, VbusEvents vbusEvents) {
    // A null from the module becomes a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(AppModule.providesEldEventActions(context, scope, applicationState, firebaseCrashlytics, vtDevicePreferences, driverDailyUtil, driverHistoryDbHelper, driverStatusSender, eldMalfunctionDbHelper, eventFactory, syncHelper, unidentifiedDriverEvents, vbusEvents));
  }
}
