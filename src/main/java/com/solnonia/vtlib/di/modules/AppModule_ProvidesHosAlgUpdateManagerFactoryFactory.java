/*
 * Produces a HosAlgUpdateManagerFactory, itself a factory object, from sixteen dependencies kept
 * as providers. The constructor and create() only store the providers. Each get() resolves all
 * sixteen, in parameter order, and passes them to AppModule.providesHosAlgUpdateManagerFactory
 * through the static method, which rejects a null result. Among the inputs is an
 * IntegrationPointsPublisher, a type that AppModule_ProvidesIntegrationPointsPublisherFactory in
 * this package can supply. Which provider is actually wired in is decided by whoever calls
 * create().
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

/**
 * Affects compiler warnings only; behaviour at run time is unchanged.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesHosAlgUpdateManagerFactoryFactory implements Factory<HosAlgUpdateManagerFactory> {
  // Supplies the Android Context handed on to AppModule; this class never reads it itself.
  private final Provider<Context> contextProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  // This provider and the next supply the two database helper types passed to AppModule; each is
  // queried once per get() call.
  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DriverCalcDbHelper> driverCalcDbHelperProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  // Supplies another factory object, an ActivityInitializerFactory, which AppModule receives
  // already resolved rather than as a provider.
  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  // Any Provider of IntegrationPointsPublisher fits here, including
  // AppModule_ProvidesIntegrationPointsPublisherFactory, since that class implements Factory and
  // so Provider. If it is used, each get() here also builds a fresh publisher through it.
  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  // Supplies the CoroutineScope forwarded to AppModule; its lifetime is set by the binding, not by
  // this class.
  private final Provider<CoroutineScope> scopeProvider;

  // This provider and vbusEventsProvider supply two distinct event-stream types, VehicleEvents and
  // VbusEvents, both passed through unchanged.
  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  // Assigns all sixteen providers without calling any. Because every parameter type differs,
  // passing them in the wrong order fails to compile rather than mixing dependencies.
  public AppModule_ProvidesHosAlgUpdateManagerFactoryFactory(Provider<Context> contextProvider, Provider<SyncHelper> syncHelperProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<AppUtils> appUtilsProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<DriverCalcDbHelper> driverCalcDbHelperProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<CoroutineScope> scopeProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<UserUtils> userUtilsProvider) {
    this.contextProvider = contextProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.driverCalcDbHelperProvider = driverCalcDbHelperProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.scopeProvider = scopeProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public HosAlgUpdateManagerFactory get() {
    // Arguments are evaluated left to right, so the providers run from context through userUtils.
    // An exception from any of them stops the rest and leaves nothing built. No result is cached,
    // so each call reaches AppModule again.
    return providesHosAlgUpdateManagerFactory(contextProvider.get(), syncHelperProvider.get(), accountPropertyUtilProvider.get(), appUtilsProvider.get(), vtDevicePreferencesProvider.get(), driverDailyUtilProvider.get(), driverHistoryDbHelperProvider.get(), driverCalcDbHelperProvider.get(), driverStatusSenderProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), integrationPointsPublisherProvider.get(), scopeProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get(), userUtilsProvider.get());
  }

  // Equivalent to the constructor; it returns a new, unshared factory on every call.
  public static AppModule_ProvidesHosAlgUpdateManagerFactoryFactory create(Provider<Context> contextProvider, Provider<SyncHelper> syncHelperProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<AppUtils> appUtilsProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<DriverCalcDbHelper> driverCalcDbHelperProvider, Provider<DriverStatusSender> driverStatusSenderProvider, Provider<EventFactory> eventFactoryProvider, Provider<ActivityInitializerFactory> activityInitializerFactoryProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<CoroutineScope> scopeProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesHosAlgUpdateManagerFactoryFactory(contextProvider, syncHelperProvider, accountPropertyUtilProvider, appUtilsProvider, vtDevicePreferencesProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, driverCalcDbHelperProvider, driverStatusSenderProvider, eventFactoryProvider, activityInitializerFactoryProvider, integrationPointsPublisherProvider, scopeProvider, vehicleEventsProvider, vbusEventsProvider, userUtilsProvider);
  }

  // Lets callers holding all sixteen objects skip the providers. It forwards them to AppModule in
  // the same order and throws NullPointerException if AppModule returns null.
  public static HosAlgUpdateManagerFactory providesHosAlgUpdateManagerFactory(Context context, SyncHelper syncHelper, AccountPropertyUtil accountPropertyUtil, AppUtils appUtils, VtDevicePreferences vtDevicePreferences, DriverDailyUtil driverDailyUtil, DriverHistoryDbHelper driverHistoryDbHelper, DriverCalcDbHelper driverCalcDbHelper, DriverStatusSender driverStatusSender, EventFactory eventFactory, ActivityInitializerFactory activityInitializerFactory, IntegrationPointsPublisher integrationPointsPublisher, CoroutineScope scope, VehicleEvents vehicleEvents, VbusEvents vbusEvents, UserUtils userUtils) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesHosAlgUpdateManagerFactory(context, syncHelper, accountPropertyUtil, appUtils, vtDevicePreferences, driverDailyUtil, driverHistoryDbHelper, driverCalcDbHelper, driverStatusSender, eventFactory, activityInitializerFactory, integrationPointsPublisher, scope, vehicleEvents, vbusEvents, userUtils));
  }
}
