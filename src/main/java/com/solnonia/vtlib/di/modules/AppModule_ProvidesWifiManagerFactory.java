/*
 * Supplies a WifiManager by passing a Context from its provider to AppModule.providesWifiManager
 * on each get() call. A null result is rejected with NullPointerException rather than returned.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.net.wifi.WifiManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesWifiManagerFactory implements Factory<WifiManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesWifiManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WifiManager get() {
    return providesWifiManager(contextProvider.get());
  }

  public static AppModule_ProvidesWifiManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesWifiManagerFactory(contextProvider);
  }

  // Static path for callers that already hold a Context; it applies the same null check as get().
  public static WifiManager providesWifiManager(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesWifiManager(context));
  }
}
