/*
 * Supplies a ConnectivityManager to a Dagger graph: get() pulls a Context from the held provider
 * and passes it to AppModule.providesConnectivityManager, and the static helper rejects a null
 * result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.net.ConnectivityManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesConnectivityManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    return providesConnectivityManager(contextProvider.get());
  }

  public static AppModule_ProvidesConnectivityManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesConnectivityManagerFactory(contextProvider);
  }

  public static ConnectivityManager providesConnectivityManager(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.providesConnectivityManager(context));
  }
}
