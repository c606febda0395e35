/*
 * Supplies AppUtils through AppModule.providesAppUtils, which takes eight dependencies.
 * Construction stores one Provider per dependency, and get() resolves them in parameter order and
 * delegates to the module. The static providesAppUtils does the same for callers that hold the
 * values directly. A null result from the module becomes a NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AppModule_ProvidesAppUtilsFactory implements Factory<AppUtils> {
  // The eight provider fields mirror the parameters of providesAppUtils one-to-one and are read
  // only inside get().
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CheckUtil> checkUtilProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Accepts providers, not values, so no dependency of AppUtils is created until get() runs.
  public AppModule_ProvidesAppUtilsFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<CheckUtil> checkUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.checkUtilProvider = checkUtilProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public AppUtils get() {
    // Resolves all eight providers on every call, with no caching here. If crashlyticsProvider or
    // any other provider throws, the module is never called and the exception reaches the caller.
    return providesAppUtils(contextProvider.get(), applicationScopeProvider.get(), checkUtilProvider.get(), devicePrefsProvider.get(), equipmentUtilProvider.get(), eventFactoryProvider.get(), crashlyticsProvider.get(), vbusEventsProvider.get());
  }

  // Returns a new factory on each call, wrapping the providers it is handed.
  public static AppModule_ProvidesAppUtilsFactory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<CheckUtil> checkUtilProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesAppUtilsFactory(contextProvider, applicationScopeProvider, checkUtilProvider, devicePrefsProvider, equipmentUtilProvider, eventFactoryProvider, crashlyticsProvider, vbusEventsProvider);
  }

  public static AppUtils providesAppUtils(Context context, CoroutineScope applicationScope,
      CheckUtil checkUtil, VtDevicePreferences devicePrefs, EquipmentUtil equipmentUtil,
      EventFactory eventFactory, FirebaseCrashlytics crashlytics, VbusEvents vbusEvents) {
    // The null check applies only to the module's return value; null arguments pass through to
    // AppModule unchecked here.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAppUtils(context, applicationScope, checkUtil, devicePrefs, equipmentUtil, eventFactory, crashlytics, vbusEvents));
  }
}
