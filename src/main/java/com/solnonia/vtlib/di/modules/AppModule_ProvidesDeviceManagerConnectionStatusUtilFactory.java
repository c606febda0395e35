/*
 * Builds DeviceManagerConnectionStatusUtil instances for a Dagger graph from a single
 * DeviceManagerConnectionStatusDbHelper dependency. get() resolves the helper from its provider
 * and hands it to the static providesDeviceManagerConnectionStatusUtil, which calls AppModule and
 * fails on a null result. No instance is cached here, so each get() call runs the module method
 * again unless the graph wraps this factory in a scope.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory implements Factory<DeviceManagerConnectionStatusUtil> {
  private final Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider;

  public AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory(Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider) {
    this.deviceManagerConnectionStatusDbHelperProvider = deviceManagerConnectionStatusDbHelperProvider;
  }

  @Override
  public DeviceManagerConnectionStatusUtil get() {
    return providesDeviceManagerConnectionStatusUtil(deviceManagerConnectionStatusDbHelperProvider.get());
  }

  public static AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory create(Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider) {
    return new AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory(deviceManagerConnectionStatusDbHelperProvider);
  }

  // Usable without a factory instance when the caller already holds a resolved helper; it throws
  // NullPointerException if AppModule returns null.
  public static DeviceManagerConnectionStatusUtil providesDeviceManagerConnectionStatusUtil(DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDeviceManagerConnectionStatusUtil(deviceManagerConnectionStatusDbHelper));
  }
}
