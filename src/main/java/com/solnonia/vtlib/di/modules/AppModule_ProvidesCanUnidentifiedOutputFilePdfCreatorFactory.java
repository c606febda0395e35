/*
 * Supplies a CanUnidentifiedOutputFilePdfCreator to the Dagger graph by wrapping
 * AppModule.providesCanUnidentifiedOutputFilePdfCreator. The instance holds eleven providers. On
 * each get() it resolves all of them, one at a time in the order they are listed, and passes the
 * results positionally to the static providesCanUnidentifiedOutputFilePdfCreator. That method
 * calls the module and rejects a null result. The factory caches nothing, so any sharing of the
 * created object must come from the module or a scoping layer around this factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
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

/**
 * The unchecked and rawtypes warnings are suppressed because Dagger can hand raw or unchecked
 * Provider instances to this factory, and the class compiles without warnings either way.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory implements Factory<CanUnidentifiedOutputFilePdfCreator> {
  // Each field stores a Provider, not the dependency itself. Nothing is built when the factory is
  // constructed, and each dependency is obtained only when get() runs. Each provider decides
  // whether it returns a fresh or a shared object.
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

  // The parameter order must match create() and the argument order used in get(). Only the types
  // keep the compiler from accepting a swap here.
  public AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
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
  public CanUnidentifiedOutputFilePdfCreator get() {
    // Java evaluates the arguments left to right, so contextProvider is resolved first and
    // userUtilsProvider last. If any provider throws, the later ones are never called and no
    // creator is built. Each call to get() repeats the whole chain.
    return providesCanUnidentifiedOutputFilePdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), userUtilsProvider.get());
  }

  // Static equivalent of the constructor, taking the same eleven providers in the same order.
  public static AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, userUtilsProvider);
  }

  // Lets a caller that already holds concrete dependencies build the creator directly, while
  // keeping the same null check that get() applies.
  public static CanUnidentifiedOutputFilePdfCreator providesCanUnidentifiedOutputFilePdfCreator(
      Context context, AppUtils appUtils, AccountPropertyUtil acctPropUtil,
      CoroutineScope applicationScope, ApplicationState applicationState,
      VtDevicePreferences devicePrefs, CoroutineDispatcherProvider dispatcherProvider,
      DriverDailyUtil driverDailyUtil, DvirUtil dvirUtil, EquipmentUtil equipmentUtil,
      UserUtils userUtils) {
    // checkNotNullFromProvides throws a NullPointerException if AppModule returns null. Otherwise
    // it returns the module's object unchanged.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanUnidentifiedOutputFilePdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil, userUtils));
  }
}
