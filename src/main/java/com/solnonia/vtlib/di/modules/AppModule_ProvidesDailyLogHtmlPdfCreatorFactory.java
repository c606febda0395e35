/*
 * Supplies a DailyLogHtmlPdfCreator by wrapping AppModule.providesDailyLogHtmlPdfCreator. It holds
 * thirteen providers, including one for a DvirHtmlPdfCreator, so building a daily-log creator also
 * builds or fetches that creator through its own binding. On each get() every provider is resolved
 * in the listed order and the results are passed positionally to the static provides method. That
 * method rejects a null module result. The factory keeps no instance between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The unchecked and rawtypes warnings are suppressed so that raw or unchecked Provider arguments
 * from the graph compile cleanly.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDailyLogHtmlPdfCreatorFactory implements Factory<DailyLogHtmlPdfCreator> {
  // These providers defer every dependency until get(). Creating the factory itself triggers no
  // construction.
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  // This is the dependency that separates this factory from the DVIR HTML factory's inputs. When
  // get() runs, this provider is resolved ninth, after driverDailyUtilProvider and before
  // dvirUtilProvider.
  private final Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  // This provider is resolved last in get(), after all the utility providers.
  private final Provider<VbusEvents> vbusEventsProvider;

  // The parameter order is positional and must stay identical in create(), in get(), and in the
  // call to AppModule. Each type appears only once, so the compiler catches a mismatched swap.
  public AppModule_ProvidesDailyLogHtmlPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider,
      Provider<DvirUtil> dvirUtilProvider, Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirHtmlPdfCreatorProvider = dvirHtmlPdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DailyLogHtmlPdfCreator get() {
    // The thirteen providers are called left to right in the order of the argument list. An
    // exception from any of them stops the chain before the later providers run. Because nothing
    // is cached here, two calls to get() run the module method twice.
    return providesDailyLogHtmlPdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirHtmlPdfCreatorProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get());
  }

  // Static equivalent of the constructor, taking the same thirteen providers in the same order.
  public static AppModule_ProvidesDailyLogHtmlPdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider,
      Provider<DvirUtil> dvirUtilProvider, Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDailyLogHtmlPdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirHtmlPdfCreatorProvider, dvirUtilProvider, equipmentUtilProvider, userUtilsProvider, vbusEventsProvider);
  }

  // Builds the creator from dependencies that are already resolved, bypassing the providers but
  // keeping the null check.
  public static DailyLogHtmlPdfCreator providesDailyLogHtmlPdfCreator(Context context,
      AppUtils appUtils, AccountPropertyUtil acctPropUtil, CoroutineScope applicationScope,
      ApplicationState applicationState, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcherProvider, DriverDailyUtil driverDailyUtil,
      DvirHtmlPdfCreator dvirHtmlPdfCreator, DvirUtil dvirUtil, EquipmentUtil equipmentUtil,
      UserUtils userUtils, VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws a NullPointerException when AppModule returns null.
    // Otherwise it passes the result through unchanged.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDailyLogHtmlPdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider, driverDailyUtil, dvirHtmlPdfCreator, dvirUtil, equipmentUtil, userUtils, vbusEvents));
  }
}
