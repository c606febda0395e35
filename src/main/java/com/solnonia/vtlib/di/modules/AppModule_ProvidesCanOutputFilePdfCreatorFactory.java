/*
 * Supplies CanOutputFilePdfCreator through AppModule.providesCanOutputFilePdfCreator, which takes
 * thirteen dependencies. Two of them, AppUtils and CanUnidentifiedOutputFilePdfCreator, are
 * objects other factories can build, so one get() here may start nested factory work. For example,
 * when appUtilsProvider is an AppModule_ProvidesAppUtilsFactory, one call runs that factory's
 * eight lookups plus this factory's thirteen. Providers are stored at construction and resolved
 * only in get(), in the order of the module method's parameters, and a null result from the module
 * becomes a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator;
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

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesCanOutputFilePdfCreatorFactory implements Factory<CanOutputFilePdfCreator> {
  // Thirteen provider fields, one per module parameter. The field named dispatcherProvider holds a
  // Provider of CoroutineDispatcherProvider, so its get() yields the dispatcher provider object
  // itself, not a dispatcher.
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

  // Provides the unidentified-variant creator, which the module method receives as an argument
  // alongside the other twelve values.
  private final Provider<CanUnidentifiedOutputFilePdfCreator> unidentifiedOutputFilePdfCreatorProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Stores the providers only; the order matters because create and get() both rely on the same
  // thirteen-argument sequence.
  public AppModule_ProvidesCanOutputFilePdfCreatorFactory(
      Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CanUnidentifiedOutputFilePdfCreator> unidentifiedOutputFilePdfCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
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
    this.unidentifiedOutputFilePdfCreatorProvider = unidentifiedOutputFilePdfCreatorProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public CanOutputFilePdfCreator get() {
    // Each call resolves all thirteen providers before the module runs, so with a non-caching
    // AppUtils provider every new creator also gets a newly built AppUtils. A provider that throws
    // stops the call before the module method is reached.
    return providesCanOutputFilePdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), userUtilsProvider.get(), unidentifiedOutputFilePdfCreatorProvider.get(), vbusEventsProvider.get());
  }

  // Equivalent to the constructor; it returns a new factory wrapping the given providers.
  public static AppModule_ProvidesCanOutputFilePdfCreatorFactory create(
      Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider,
      Provider<UserUtils> userUtilsProvider,
      Provider<CanUnidentifiedOutputFilePdfCreator> unidentifiedOutputFilePdfCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesCanOutputFilePdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, userUtilsProvider, unidentifiedOutputFilePdfCreatorProvider, vbusEventsProvider);
  }

  // Static entry for callers that already hold all thirteen values, bypassing the providers
  // entirely.
  public static CanOutputFilePdfCreator providesCanOutputFilePdfCreator(Context context,
      AppUtils appUtils, AccountPropertyUtil acctPropUtil, CoroutineScope applicationScope,
      ApplicationState applicationState, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcher, DriverDailyUtil driverDailyUtil, DvirUtil dvirUtil,
      EquipmentUtil equipmentUtil, UserUtils userUtils,
      CanUnidentifiedOutputFilePdfCreator unidentifiedOutputFilePdfCreator,
      VbusEvents vbusEvents) {
    // Only the returned creator is null-checked; the arguments go to AppModule as given.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanOutputFilePdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcher, driverDailyUtil, dvirUtil, equipmentUtil, userUtils, unidentifiedOutputFilePdfCreator, vbusEvents));
  }
}
