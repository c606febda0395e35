/*
 * Produces a UserSessionFactory from fourteen dependencies held as providers. These cover account
 * and user utilities, preference and database helpers, Resources, a HosAlgUpdateManagerFactory, a
 * Context, device preferences, an EventFactory, a SyncHelper, VbusEvents and a CoroutineScope.
 * get() resolves every provider once and passes the results through the static
 * providesUserSessionFactory to AppModule.providesUserSessionFactory, where a null result raises
 * NullPointerException. Several inputs are types that sibling factories in this package produce
 * (Resources, SyncHelper, UserUtils, VbusEvents, VtDevicePreferences). Building one
 * UserSessionFactory therefore pulls on those factories' own inputs too.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.res.Resources;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesUserSessionFactoryFactory implements Factory<UserSessionFactory> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  // Resources is the type AppModule_ProvidesResourcesFactory supplies from a Context.
  private final Provider<Resources> resourcesProvider;

  // A factory object is handed over as is; this class never calls anything on it.
  private final Provider<HosAlgUpdateManagerFactory> hosAlgUpdateManagerFactoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  // The SyncHelper type also comes from AppModule_ProvidesSyncHelperFactory, which needs its own
  // Context, AccountGeneral, scope and dispatcher provider.
  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  // VbusEvents is the type produced by AppModule_ProvidesVbusEventsFactoryFactory from a scope and
  // dispatcher provider.
  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> scopeProvider;

  // All fourteen Provider types differ, so a reordered argument is a compile error rather than a
  // silent swap. The order here must still match create() and get().
  public AppModule_ProvidesUserSessionFactoryFactory(Provider<AccountGeneral> accountGeneralProvider, Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<Resources> resourcesProvider, Provider<HosAlgUpdateManagerFactory> hosAlgUpdateManagerFactoryProvider, Provider<Context> contextProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<DriverDailyDbHelper> driverDailyDbHelperProvider, Provider<DvirDbHelper> dvirDbHelperProvider, Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider, Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> scopeProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.userPreferenceDbHelperProvider = userPreferenceDbHelperProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.resourcesProvider = resourcesProvider;
    this.hosAlgUpdateManagerFactoryProvider = hosAlgUpdateManagerFactoryProvider;
    this.contextProvider = contextProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public UserSessionFactory get() {
    // Resolves the fourteen providers left to right in one expression before calling the module.
    // The first provider that throws stops the whole construction, and no partial
    // UserSessionFactory is returned.
    return providesUserSessionFactory(accountGeneralProvider.get(), userPreferenceDbHelperProvider.get(), accountPropertyUtilProvider.get(), resourcesProvider.get(), hosAlgUpdateManagerFactoryProvider.get(), contextProvider.get(), vtDevicePreferencesProvider.get(), driverDailyDbHelperProvider.get(), dvirDbHelperProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get(), scopeProvider.get());
  }

  // Static counterpart of the constructor with the identical fourteen-provider parameter list.
  public static AppModule_ProvidesUserSessionFactoryFactory create(Provider<AccountGeneral> accountGeneralProvider, Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<Resources> resourcesProvider, Provider<HosAlgUpdateManagerFactory> hosAlgUpdateManagerFactoryProvider, Provider<Context> contextProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<DriverDailyDbHelper> driverDailyDbHelperProvider, Provider<DvirDbHelper> dvirDbHelperProvider, Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider, Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> scopeProvider) {
    return new AppModule_ProvidesUserSessionFactoryFactory(accountGeneralProvider, userPreferenceDbHelperProvider, accountPropertyUtilProvider, resourcesProvider, hosAlgUpdateManagerFactoryProvider, contextProvider, vtDevicePreferencesProvider, driverDailyDbHelperProvider, dvirDbHelperProvider, eventFactoryProvider, syncHelperProvider, userUtilsProvider, vbusEventsProvider, scopeProvider);
  }

  // Lets callers that already hold resolved objects skip the providers. The null check still
  // applies, so the result is never null.
  public static UserSessionFactory providesUserSessionFactory(AccountGeneral accountGeneral, UserPreferenceDbHelper userPreferenceDbHelper, AccountPropertyUtil accountPropertyUtil, Resources resources, HosAlgUpdateManagerFactory hosAlgUpdateManagerFactory, Context context, VtDevicePreferences vtDevicePreferences, DriverDailyDbHelper driverDailyDbHelper, DvirDbHelper dvirDbHelper, EventFactory eventFactory, SyncHelper syncHelper, UserUtils userUtils, VbusEvents vbusEvents, CoroutineScope scope) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesUserSessionFactory(accountGeneral, userPreferenceDbHelper, accountPropertyUtil, resources, hosAlgUpdateManagerFactory, context, vtDevicePreferences, driverDailyDbHelper, dvirDbHelper, eventFactory, syncHelper, userUtils, vbusEvents, scope));
  }
}
