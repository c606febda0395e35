/*
 * Builds the ApplicationState object from twenty-two dependencies covering account data, database
 * helpers, event streams, coroutine support, preferences, sync and crash reporting. Each
 * dependency is held as a Provider and resolved only inside get(), in the order the fields are
 * declared. All twenty-two values then go to AppModule.providesApplicationState, and the returned
 * object is checked for null before it reaches the caller. Nothing is cached, so every get() call
 * resolves all providers again and receives whatever AppModule returns.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesApplicationStateFactory implements Factory<ApplicationState> {
  // Context is the first argument in get(), so it is resolved before any other dependency; if it
  // throws, the remaining twenty-one lookups never happen.
  private final Provider<Context> contextProvider;

  // The account property API request object is resolved second, right after the Context.
  private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  // The CoroutineScope is supplied from outside; this class neither creates nor cancels it.
  private final Provider<CoroutineScope> scopeProvider;

  // The dispatcher source arrives separately from the scope above, and the two are passed side by
  // side as the fifth and sixth arguments.
  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AssetStatusUtil> assetStatusUtilProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  // This is one of three database helpers injected here; the others are the logged-in user and
  // user helpers below. Each is resolved on its own.
  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  // The Crashlytics instance is forwarded unchanged; this class only passes it on.
  private final Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

  // The type is plain SharedPreferences with no annotation on the parameter, so the binding for
  // that bare type fills this slot.
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<UserSessionFactory> userSessionFactoryProvider;

  // VehicleEvents and VbusEvents are injected through separate providers and passed next to each
  // other, vehicle first.
  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  // The constructor only assigns the twenty-two providers and calls or checks none of them, so
  // construction succeeds even with a null provider; the failure appears on the first get().
  public AppModule_ProvidesApplicationStateFactory(Provider<Context> contextProvider, Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<SyncHelper> syncHelperProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<UserSessionFactory> userSessionFactoryProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    this.contextProvider = contextProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.scopeProvider = scopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.assetStatusUtilProvider = assetStatusUtilProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.firebaseCrashlyticsProvider = firebaseCrashlyticsProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.loggedInUserDbHelperProvider = loggedInUserDbHelperProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.userSessionFactoryProvider = userSessionFactoryProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
  }

  @Override
  public ApplicationState get() {
    // Every parameter has a distinct type, so reordering these arguments would not compile.
    // Because Java resolves arguments left to right, if the eleventh provider
    // (equipmentUtilProvider) throws, the ten before it have already been resolved and the eleven
    // after it are skipped.
    return providesApplicationState(contextProvider.get(), accountPropertyApiRequestProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), scopeProvider.get(), dispatcherProviderProvider.get(), appUtilsProvider.get(), assetStatusUtilProvider.get(), driverDailyUtilProvider.get(), driverHistoryDbHelperProvider.get(), equipmentUtilProvider.get(), eventFactoryProvider.get(), firebaseCrashlyticsProvider.get(), integrationPointsPublisherProvider.get(), loggedInUserDbHelperProvider.get(), sharedPreferencesProvider.get(), syncHelperProvider.get(), userDbHelperProvider.get(), userSessionFactoryProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get(), vtDevicePreferencesProvider.get());
  }

  public static AppModule_ProvidesApplicationStateFactory create(Provider<Context> contextProvider, Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider, Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<SyncHelper> syncHelperProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<UserSessionFactory> userSessionFactoryProvider, Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    // Takes the same twenty-two providers in the same order as the constructor.
    return new AppModule_ProvidesApplicationStateFactory(contextProvider, accountPropertyApiRequestProvider, accountGeneralProvider, accountPropertyUtilProvider, scopeProvider, dispatcherProviderProvider, appUtilsProvider, assetStatusUtilProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, equipmentUtilProvider, eventFactoryProvider, firebaseCrashlyticsProvider, integrationPointsPublisherProvider, loggedInUserDbHelperProvider, sharedPreferencesProvider, syncHelperProvider, userDbHelperProvider, userSessionFactoryProvider, vehicleEventsProvider, vbusEventsProvider, vtDevicePreferencesProvider);
  }

  // Lets a caller that already holds every dependency build an ApplicationState without providers,
  // through the same null check as get().
  public static ApplicationState providesApplicationState(Context context, AccountPropertyApiRequest accountPropertyApiRequest, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, CoroutineScope scope, CoroutineDispatcherProvider dispatcherProvider, AppUtils appUtils, AssetStatusUtil assetStatusUtil, DriverDailyUtil driverDailyUtil, DriverHistoryDbHelper driverHistoryDbHelper, EquipmentUtil equipmentUtil, EventFactory eventFactory, FirebaseCrashlytics firebaseCrashlytics, IntegrationPointsPublisher integrationPointsPublisher, LoggedInUserDbHelper loggedInUserDbHelper, SharedPreferences sharedPreferences, SyncHelper syncHelper, UserDbHelper userDbHelper, UserSessionFactory userSessionFactory, VehicleEvents vehicleEvents, VbusEvents vbusEvents, VtDevicePreferences vtDevicePreferences) {
    // checkNotNullFromProvides throws a NullPointerException if AppModule returns null, so
    // dependents never receive a null ApplicationState.
    return Preconditions.checkNotNullFromProvides(AppModule.providesApplicationState(context, accountPropertyApiRequest, accountGeneral, accountPropertyUtil, scope, dispatcherProvider, appUtils, assetStatusUtil, driverDailyUtil, driverHistoryDbHelper, equipmentUtil, eventFactory, firebaseCrashlytics, integrationPointsPublisher, loggedInUserDbHelper, sharedPreferences, syncHelper, userDbHelper, userSessionFactory, vehicleEvents, vbusEvents, vtDevicePreferences));
  }
}
