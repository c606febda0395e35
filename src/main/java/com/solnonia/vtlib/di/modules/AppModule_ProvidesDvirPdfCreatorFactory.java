/*
 * Builds a DvirPdfCreator on demand by collecting eleven dependencies from their providers and
 * passing them to AppModule.providesDvirPdfCreator. The constructor and create only store the
 * providers, and nothing is resolved until get() runs. Each get() call asks every provider for a
 * value in the order of the module method's parameters. It then sends the module method's result
 * through a null check before returning it. The class keeps no built instance, so every get()
 * calls the module method again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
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

public final class AppModule_ProvidesDvirPdfCreatorFactory implements Factory<DvirPdfCreator> {
  /**
   * Providers are stored rather than resolved, so the values they supply are only requested when
   * get() runs, not when this factory is built.
   */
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

  /**
   * Each provider is kept as passed, with no null check here; a null provider only surfaces when
   * get() dereferences it.
   */
  public AppModule_ProvidesDvirPdfCreatorFactory(Provider<Context> contextProvider,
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
  public DvirPdfCreator get() {
    // Java evaluates arguments left to right, so on every call the providers are queried in this
    // fixed order, context first and userUtils last.
    return providesDvirPdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), userUtilsProvider.get());
  }

  /**
   * Static entry point that does exactly what the constructor does, giving callers a factory
   * without writing new.
   */
  public static AppModule_ProvidesDvirPdfCreatorFactory create(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesDvirPdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, userUtilsProvider);
  }

  /**
   * Lets a caller that already holds all eleven values build the creator without providers, while
   * get() routes through here so both paths share the same null check.
   */
  public static DvirPdfCreator providesDvirPdfCreator(Context context, AppUtils appUtils,
      AccountPropertyUtil acctPropUtil, CoroutineScope applicationScope,
      ApplicationState applicationState, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcher, DriverDailyUtil driverDailyUtil, DvirUtil dvirUtil,
      EquipmentUtil equipmentUtil, UserUtils userUtils) {
    // checkNotNullFromProvides throws a NullPointerException when AppModule's method returns null,
    // so a value returned from here or from get() is never null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDvirPdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcher, driverDailyUtil, dvirUtil, equipmentUtil, userUtils));
  }
}
