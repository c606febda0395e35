/*
 * Yields an AnnotationUtil from a Context, an AccountPropertyUtil and VtDevicePreferences. All
 * three are resolved from the stored providers when get() runs and passed to
 * AppModule.providesAnnotationUtil. The result must pass a non-null check before it reaches the
 * caller.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesAnnotationUtilFactory implements Factory<AnnotationUtil> {
  private final Provider<Context> contextProvider;

  // Resolved only when get() runs, so whatever this provider does to produce an
  // AccountPropertyUtil happens once per get() call.
  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  public AppModule_ProvidesAnnotationUtilFactory(Provider<Context> contextProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    this.contextProvider = contextProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
  }

  @Override
  public AnnotationUtil get() {
    // The arguments follow providesAnnotationUtil's parameter order: Context, AccountPropertyUtil,
    // VtDevicePreferences.
    return providesAnnotationUtil(contextProvider.get(), accountPropertyUtilProvider.get(), vtDevicePreferencesProvider.get());
  }

  public static AppModule_ProvidesAnnotationUtilFactory create(Provider<Context> contextProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    // Builds the same factory as calling the constructor directly.
    return new AppModule_ProvidesAnnotationUtilFactory(contextProvider, accountPropertyUtilProvider, vtDevicePreferencesProvider);
  }

  public static AnnotationUtil providesAnnotationUtil(Context context, AccountPropertyUtil accountPropertyUtil, VtDevicePreferences vtDevicePreferences) {
    // A null from AppModule raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAnnotationUtil(context, accountPropertyUtil, vtDevicePreferences));
  }
}
