/*
 * Supplies a DvirHtmlPdfCreator by wrapping AppModule.providesDvirHtmlPdfCreator. It holds eleven
 * providers, the same set used by the unidentified-output PDF factory. On each get() they are
 * resolved in their listed order and passed by position to the static provides method. That method
 * calls the module and rejects a null result. The factory caches nothing, so every call produces
 * whatever the module method returns for that call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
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
 * compile without warnings.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDvirHtmlPdfCreatorFactory implements Factory<DvirHtmlPdfCreator> {
  // Holding providers instead of instances means that constructing this factory builds none of its
  // dependencies.
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  // The argument order is positional and must stay aligned with create(), get() and the AppModule
  // signature.
  public AppModule_ProvidesDvirHtmlPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<UserUtils> userUtilsProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public DvirHtmlPdfCreator get() {
    // The providers are resolved left to right, from contextProvider to userUtilsProvider. An
    // exception from one of them skips the remaining providers and the module call. Each get()
    // repeats the full set of lookups.
    return providesDvirHtmlPdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), userUtilsProvider.get());
  }

  // Static equivalent of the constructor, taking the same eleven providers in the same order.
  public static AppModule_ProvidesDvirHtmlPdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesDvirHtmlPdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, userUtilsProvider);
  }

  // Builds the creator from dependencies that are already resolved, without going through the
  // providers.
  public static DvirHtmlPdfCreator providesDvirHtmlPdfCreator(Context context, AppUtils appUtils,
      AccountPropertyUtil acctPropUtil, CoroutineScope applicationScope,
      ApplicationState applicationState, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcherProvider, DriverDailyUtil driverDailyUtil,
      DvirUtil dvirUtil, EquipmentUtil equipmentUtil, UserUtils userUtils) {
    // checkNotNullFromProvides throws a NullPointerException when AppModule returns null.
    // Otherwise it returns the module's object as is.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDvirHtmlPdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil, userUtils));
  }
}
