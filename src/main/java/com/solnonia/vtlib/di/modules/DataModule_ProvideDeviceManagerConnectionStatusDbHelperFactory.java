/*
 * Supplies a DeviceManagerConnectionStatusDbHelper to a Dagger graph. DataModule builds it from a
 * Context that get() pulls out of the stored provider.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory implements Factory<DeviceManagerConnectionStatusDbHelper> {
  // Held unresolved, so the Context is fetched only when get() is called, not at construction.
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceManagerConnectionStatusDbHelper get() {
    // Every call resolves the Context and calls DataModule again; this class keeps no instance.
    return provideDeviceManagerConnectionStatusDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory(contextProvider);
  }

  // Throws NullPointerException rather than returning null if DataModule produces null.
  public static DeviceManagerConnectionStatusDbHelper provideDeviceManagerConnectionStatusDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDeviceManagerConnectionStatusDbHelper(context));
  }
}
