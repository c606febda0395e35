/*
 * Produces VtDevicePreferences from a Context and a SharedPreferences via
 * AppModule.providesVtDevicePreferences. Both providers are resolved only in get(), once per call,
 * and the result must be non-null. VtDevicePreferences feeds the splash, user-session and worker
 * factories.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesVtDevicePreferencesFactory implements Factory<VtDevicePreferences> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AppModule_ProvidesVtDevicePreferencesFactory(Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public VtDevicePreferences get() {
    // Context first, then SharedPreferences; the factory stores neither object between calls.
    return providesVtDevicePreferences(contextProvider.get(), sharedPreferencesProvider.get());
  }

  public static AppModule_ProvidesVtDevicePreferencesFactory create(Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AppModule_ProvidesVtDevicePreferencesFactory(contextProvider, sharedPreferencesProvider);
  }

  // Direct entry point for callers holding both objects. A null return from AppModule becomes a
  // NullPointerException.
  public static VtDevicePreferences providesVtDevicePreferences(Context context, SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesVtDevicePreferences(context, sharedPreferences));
  }
}
