/*
 * Dagger factory that builds a VbusCoreFactory from seven injected dependencies. get() resolves
 * every provider at call time and hands the values to the static providesVbusCoreFactory. That
 * method forwards them in the same order to VbusServiceModule.providesVbusCoreFactory and rejects
 * a null result. create does the same as the constructor. No instance is cached here, so each
 * get() gathers the dependencies again and calls the module method again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VbusServiceModule_ProvidesVbusCoreFactoryFactory implements Factory<VbusCoreFactory> {
  private final Provider<Context> appContextProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<IUserSession> userSessionProvider;

  private final Provider<VbusManagerFactory> vbusManagerFactoryProvider;

  private final Provider<VbusProcessingFactory> vbusProcessingFactoryProvider;

  // Only stores the providers and asks none of them for a value, so constructing this factory
  // builds no dependency; everything waits for get().
  public VbusServiceModule_ProvidesVbusCoreFactoryFactory(Provider<Context> appContextProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<Handler> handlerProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<IUserSession> userSessionProvider, Provider<VbusManagerFactory> vbusManagerFactoryProvider, Provider<VbusProcessingFactory> vbusProcessingFactoryProvider) {
    this.appContextProvider = appContextProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.handlerProvider = handlerProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusManagerFactoryProvider = vbusManagerFactoryProvider;
    this.vbusProcessingFactoryProvider = vbusProcessingFactoryProvider;
  }

  @Override
  public VbusCoreFactory get() {
    // Each call resolves all seven providers afresh, left to right in argument order, before the
    // module method runs. A provider that throws stops the build before the module is reached.
    return providesVbusCoreFactory(appContextProvider.get(), devicePrefsProvider.get(), handlerProvider.get(), sharedPreferencesProvider.get(), userSessionProvider.get(), vbusManagerFactoryProvider.get(), vbusProcessingFactoryProvider.get());
  }

  public static VbusServiceModule_ProvidesVbusCoreFactoryFactory create(Provider<Context> appContextProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<Handler> handlerProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<IUserSession> userSessionProvider, Provider<VbusManagerFactory> vbusManagerFactoryProvider, Provider<VbusProcessingFactory> vbusProcessingFactoryProvider) {
    return new VbusServiceModule_ProvidesVbusCoreFactoryFactory(appContextProvider, devicePrefsProvider, handlerProvider, sharedPreferencesProvider, userSessionProvider, vbusManagerFactoryProvider, vbusProcessingFactoryProvider);
  }

  public static VbusCoreFactory providesVbusCoreFactory(Context appContext, VtDevicePreferences devicePrefs, Handler handler, SharedPreferences sharedPreferences, IUserSession userSession, VbusManagerFactory vbusManagerFactory, VbusProcessingFactory vbusProcessingFactory) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers of get() never receive a null VbusCoreFactory.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusCoreFactory(appContext, devicePrefs, handler, sharedPreferences, userSession, vbusManagerFactory, vbusProcessingFactory));
  }
}
