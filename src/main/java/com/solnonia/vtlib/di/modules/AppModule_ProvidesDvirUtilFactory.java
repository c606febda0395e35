/*
 * Wires up DvirUtil, which draws on database helpers for assets and Dvir areas, forms, points and
 * records, along with sync, preferences, dispatcher and event dependencies. get() resolves twelve
 * of its sixteen providers immediately but forwards four of them, for AccountPropertyUtil,
 * ApplicationState, DvirApiRequest and ParserUtils, as unresolved Provider objects, leaving
 * AppModule.providesDvirUtil to decide when to call get() on them. The static helper then turns a
 * null module result into a NullPointerException. The constructor and create share one fixed
 * argument order that get() and the static helper both follow.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDvirUtilFactory implements Factory<DvirUtil> {
  // The Context is resolved on every get() along with the other eager dependencies; this class
  // holds no instance of it.
  private final Provider<Context> contextProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirPointDbHelper> dvirPointDbHelperProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  // Passed to the module as the Provider itself, not its value, so no AccountPropertyUtil is built
  // when get() runs.
  private final Provider<AccountPropertyUtil> accountPropertyUtilProviderProvider;

  // Also forwarded unresolved; ApplicationState is obtained only if and when the module calls
  // get() on it.
  private final Provider<ApplicationState> applicationStateProviderProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  // Forwarded unresolved like the account property and application state providers, so no
  // DvirApiRequest exists until the module asks for one.
  private final Provider<DvirApiRequest> dvirApiRequestProviderProvider;

  // Forwarded unresolved; ParserUtils is created on demand by whatever holds this provider.
  private final Provider<ParserUtils> parserUtilsProviderProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Assigning providers has no side effects, so the factory can be built before any of its
  // dependencies exist.
  public AppModule_ProvidesDvirUtilFactory(Provider<Context> contextProvider, Provider<UserUtils> userUtilsProvider, Provider<SyncHelper> syncHelperProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider, Provider<DvirDbHelper> dvirDbHelperProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirPointDbHelper> dvirPointDbHelperProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<AccountPropertyUtil> accountPropertyUtilProviderProvider, Provider<ApplicationState> applicationStateProviderProvider, Provider<AppUtils> appUtilsProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DvirApiRequest> dvirApiRequestProviderProvider, Provider<ParserUtils> parserUtilsProviderProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirPointDbHelperProvider = dvirPointDbHelperProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.accountPropertyUtilProviderProvider = accountPropertyUtilProviderProvider;
    this.applicationStateProviderProvider = applicationStateProviderProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.dvirApiRequestProviderProvider = dvirApiRequestProviderProvider;
    this.parserUtilsProviderProvider = parserUtilsProviderProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DvirUtil get() {
    // The twelve eager providers are called left to right, context first and vbusEventsProvider
    // last, so an exception from any of them aborts before AppModule runs; the four deferred
    // providers pass through untouched at positions ten, eleven, fourteen and fifteen.
    return providesDvirUtil(contextProvider.get(), userUtilsProvider.get(), syncHelperProvider.get(), assetDbHelperProvider.get(), dvirAreaDbHelperProvider.get(), dvirDbHelperProvider.get(), dvirFormDbHelperProvider.get(), dvirPointDbHelperProvider.get(), vtDevicePreferencesProvider.get(), accountPropertyUtilProviderProvider, applicationStateProviderProvider, appUtilsProvider.get(), dispatcherProviderProvider.get(), dvirApiRequestProviderProvider, parserUtilsProviderProvider, vbusEventsProvider.get());
  }

  // Static alternative to the constructor with the identical sixteen-argument order.
  public static AppModule_ProvidesDvirUtilFactory create(Provider<Context> contextProvider, Provider<UserUtils> userUtilsProvider, Provider<SyncHelper> syncHelperProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider, Provider<DvirDbHelper> dvirDbHelperProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirPointDbHelper> dvirPointDbHelperProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<AccountPropertyUtil> accountPropertyUtilProviderProvider, Provider<ApplicationState> applicationStateProviderProvider, Provider<AppUtils> appUtilsProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DvirApiRequest> dvirApiRequestProviderProvider, Provider<ParserUtils> parserUtilsProviderProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDvirUtilFactory(contextProvider, userUtilsProvider, syncHelperProvider, assetDbHelperProvider, dvirAreaDbHelperProvider, dvirDbHelperProvider, dvirFormDbHelperProvider, dvirPointDbHelperProvider, vtDevicePreferencesProvider, accountPropertyUtilProviderProvider, applicationStateProviderProvider, appUtilsProvider, dispatcherProviderProvider, dvirApiRequestProviderProvider, parserUtilsProviderProvider, vbusEventsProvider);
  }

  // Mixes resolved values with Provider parameters, so a direct caller must supply providers for
  // account properties, application state, the Dvir API request and parser utilities rather than
  // instances.
  public static DvirUtil providesDvirUtil(Context context, UserUtils userUtils, SyncHelper syncHelper, AssetDbHelper assetDbHelper, DvirAreaDbHelper dvirAreaDbHelper, DvirDbHelper dvirDbHelper, DvirFormDbHelper dvirFormDbHelper, DvirPointDbHelper dvirPointDbHelper, VtDevicePreferences vtDevicePreferences, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<ApplicationState> applicationStateProvider, AppUtils appUtils, CoroutineDispatcherProvider dispatcherProvider, Provider<DvirApiRequest> dvirApiRequestProvider, Provider<ParserUtils> parserUtilsProvider, VbusEvents vbusEvents) {
    // Any null from AppModule.providesDvirUtil becomes a NullPointerException here instead of
    // surfacing later at an injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDvirUtil(context, userUtils, syncHelper, assetDbHelper, dvirAreaDbHelper, dvirDbHelper, dvirFormDbHelper, dvirPointDbHelper, vtDevicePreferences, accountPropertyUtilProvider, applicationStateProvider, appUtils, dispatcherProvider, dvirApiRequestProvider, parserUtilsProvider, vbusEvents));
  }
}
