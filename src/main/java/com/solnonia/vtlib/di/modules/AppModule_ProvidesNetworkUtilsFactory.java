/*
 * Supplies NetworkUtils built by AppModule from a ConnectivityManager and a WifiManager. Both are
 * held as providers and resolved on each get().
 */
package com.solnonia.vtlib.di.modules;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import com.solnonia.vtlib.util.NetworkUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesNetworkUtilsFactory implements Factory<NetworkUtils> {
  private final Provider<ConnectivityManager> cmProvider;

  private final Provider<WifiManager> wmProvider;

  // Stores the two providers only; neither system service is fetched here.
  public AppModule_ProvidesNetworkUtilsFactory(Provider<ConnectivityManager> cmProvider, Provider<WifiManager> wmProvider) {
    this.cmProvider = cmProvider;
    this.wmProvider = wmProvider;
  }

  @Override
  public NetworkUtils get() {
    // The connectivity manager is resolved before the Wi-Fi manager; each call builds NetworkUtils
    // anew.
    return providesNetworkUtils(cmProvider.get(), wmProvider.get());
  }

  public static AppModule_ProvidesNetworkUtilsFactory create(Provider<ConnectivityManager> cmProvider, Provider<WifiManager> wmProvider) {
    return new AppModule_ProvidesNetworkUtilsFactory(cmProvider, wmProvider);
  }

  // Throws NullPointerException if AppModule returns null.
  public static NetworkUtils providesNetworkUtils(ConnectivityManager cm, WifiManager wm) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesNetworkUtils(cm, wm));
  }
}
