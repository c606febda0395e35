/*
 * Supplies a DailyLogPdfCreator by wrapping AppModule.providesDailyLogPdfCreator. It holds
 * fourteen providers, among them a DvirPdfCreator, a TerminalDao and VbusEvents. On each get() all
 * fourteen are resolved in their listed order and passed positionally to the static provides
 * method. That method calls the module and throws if the module returns null. The factory keeps
 * nothing between calls, so each get() runs the module method again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.TerminalDao;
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
 * from the graph compile without warnings.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDailyLogPdfCreatorFactory implements Factory<DailyLogPdfCreator> {
  // Each field defers one dependency until get(). The providers themselves decide whether repeated
  // calls share an object.
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  // The DvirPdfCreator is obtained through its own binding, so every daily-log creator built here
  // pulls that creator in as well. This provider is resolved ninth.
  private final Provider<DvirPdfCreator> dvirPdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  // This provider is resolved twelfth, after equipmentUtilProvider and before userUtilsProvider.
  // It is the input that does not appear in the HTML daily-log factory.
  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // The parameter order here must match create(), get() and the AppModule call exactly, because
  // each value is passed by position.
  public AppModule_ProvidesDailyLogPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirPdfCreator> dvirPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirPdfCreatorProvider = dvirPdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DailyLogPdfCreator get() {
    // Java evaluates these fourteen provider calls left to right, from contextProvider through
    // vbusEventsProvider. A failure in any one of them leaves the later providers unresolved and
    // no creator is returned. Nothing is memoized, so every call repeats all fourteen lookups and
    // calls the module method once.
    return providesDailyLogPdfCreator(contextProvider.get(), appUtilsProvider.get(), acctPropUtilProvider.get(), applicationScopeProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), dispatcherProvider.get(), driverDailyUtilProvider.get(), dvirPdfCreatorProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(), terminalDaoProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get());
  }

  // Static equivalent of the constructor, taking the same fourteen providers in the same order.
  public static AppModule_ProvidesDailyLogPdfCreatorFactory create(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AccountPropertyUtil> acctPropUtilProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirPdfCreator> dvirPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDailyLogPdfCreatorFactory(contextProvider, appUtilsProvider, acctPropUtilProvider, applicationScopeProvider, applicationStateProvider, devicePrefsProvider, dispatcherProvider, driverDailyUtilProvider, dvirPdfCreatorProvider, dvirUtilProvider, equipmentUtilProvider, terminalDaoProvider, userUtilsProvider, vbusEventsProvider);
  }

  // Lets a caller that already holds all fourteen dependencies build the creator directly, with
  // the same null check that get() applies.
  public static DailyLogPdfCreator providesDailyLogPdfCreator(Context context, AppUtils appUtils,
      AccountPropertyUtil acctPropUtil, CoroutineScope applicationScope,
      ApplicationState applicationState, VtDevicePreferences devicePrefs,
      CoroutineDispatcherProvider dispatcherProvider, DriverDailyUtil driverDailyUtil,
      DvirPdfCreator dvirPdfCreator, DvirUtil dvirUtil, EquipmentUtil equipmentUtil,
      TerminalDao terminalDao, UserUtils userUtils, VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws a NullPointerException if AppModule returns null. Otherwise
    // it returns the module's object unchanged.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDailyLogPdfCreator(context, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider, driverDailyUtil, dvirPdfCreator, dvirUtil, equipmentUtil, terminalDao, userUtils, vbusEvents));
  }
}
