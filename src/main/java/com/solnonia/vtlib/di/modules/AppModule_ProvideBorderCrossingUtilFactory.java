/*
 * Builds BorderCrossingUtil instances by delegating to AppModule.provideBorderCrossingUtil. The
 * constructor and create only store nine Provider references, and nothing is resolved until get()
 * asks each provider for a value in parameter order and passes the values on. The static
 * provideBorderCrossingUtil does the same delegation for callers that already hold the nine
 * dependencies, and rejects a null result. The class keeps no instance cache, so the providers and
 * AppModule decide whether callers share one object.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Silences unchecked, raw-type, Kotlin-internal and cast warnings for the whole class; it changes
 * no behaviour.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AppModule_ProvideBorderCrossingUtilFactory implements Factory<BorderCrossingUtil> {
  // One Provider per parameter of AppModule.provideBorderCrossingUtil, held final so the wiring
  // fixed at construction cannot change.
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<StateBoundariesUtil> stateBoundariesUtilProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  // Stores the providers without calling them, so building this factory creates none of its
  // dependencies.
  public AppModule_ProvideBorderCrossingUtilFactory(Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.stateBoundariesUtilProvider = stateBoundariesUtilProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public BorderCrossingUtil get() {
    // Each call invokes all nine providers again and then the module method, so two get() calls
    // make eighteen provider lookups and two module calls. The argument order must stay aligned
    // with provideBorderCrossingUtil's parameter list.
    return provideBorderCrossingUtil(appStateProvider.get(), applicationScopeProvider.get(), devicePreferencesProvider.get(), driverDailyUtilProvider.get(), driverStatusSenderProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), stateBoundariesUtilProvider.get(), syncHelperProvider.get());
  }

  // Static counterpart of the constructor with the same argument order; it returns a new factory
  // on each call.
  public static AppModule_ProvideBorderCrossingUtilFactory create(
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new AppModule_ProvideBorderCrossingUtilFactory(appStateProvider, applicationScopeProvider, devicePreferencesProvider, driverDailyUtilProvider, driverStatusSenderProvider, eventFactoryProvider, activityInitializerFactoryProvider, stateBoundariesUtilProvider, syncHelperProvider);
  }

  public static BorderCrossingUtil provideBorderCrossingUtil(ApplicationState appState,
      CoroutineScope applicationScope, VtDevicePreferences devicePreferences,
      DriverDailyUtil driverDailyUtil, DriverStatusSender driverStatusSender,
      EventFactory eventFactory, ActivityInitializerFactory activityInitializerFactory,
      StateBoundariesUtil stateBoundariesUtil, SyncHelper syncHelper) {
    // Preconditions.checkNotNullFromProvides throws a NullPointerException if AppModule returns
    // null, so a null BorderCrossingUtil never reaches a caller of get() or of this method.
    return Preconditions.checkNotNullFromProvides(AppModule.provideBorderCrossingUtil(appState, applicationScope, devicePreferences, driverDailyUtil, driverStatusSender, eventFactory, activityInitializerFactory, stateBoundariesUtil, syncHelper));
  }
}
