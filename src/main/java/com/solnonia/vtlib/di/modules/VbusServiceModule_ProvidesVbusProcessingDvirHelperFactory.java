/*
 * Dagger factory for VbusProcessingDvirHelper. get() reads six providers: account properties, the
 * application Context, ApplicationState, device preferences, EventFactory and
 * ActivityInitializerFactory. It passes them to
 * VbusServiceModule.providesVbusProcessingDvirHelper, which constructs the helper with new. The
 * factory keeps no instance, so every get() call on it yields a separate helper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory implements Factory<VbusProcessingDvirHelper> {
  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  /**
   * Only stores the providers; none of them is called until get().
   */
  public VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory(
      Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider) {
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
  }

  @Override
  public VbusProcessingDvirHelper get() {
    // Argument order matches the module method: acctPropUtil, appContext, appState, devicePrefs,
    // eventFactory, then activityInitializerFactory. Providers are read left to right, so one that
    // throws stops the rest from being read.
    return providesVbusProcessingDvirHelper(acctPropUtilProvider.get(), appContextProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same six providers in the same order.
   */
  public static VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory create(
      Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<Context> appContextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider) {
    return new VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory(acctPropUtilProvider, appContextProvider, applicationStateProvider, devicePrefsProvider, eventFactoryProvider, activityInitializerFactoryProvider);
  }

  /**
   * The module method returns a newly constructed object, and a constructor call never yields
   * null, so checkNotNullFromProvides cannot throw on this path.
   */
  public static VbusProcessingDvirHelper providesVbusProcessingDvirHelper(
      AccountPropertyUtil acctPropUtil, Context appContext, ApplicationState appState,
      VtDevicePreferences devicePrefs, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory) {
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusProcessingDvirHelper(acctPropUtil, appContext, appState, devicePrefs, eventFactory, activityInitializerFactory));
  }
}
