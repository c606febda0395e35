/*
 * Provides an ActivityInitializerFactory made from a Context, VtDevicePreferences and an
 * IntegrationPointsPublisher. Each get() call resolves the three providers left to right, calls
 * AppModule.providesActivityInitializerFactory with them and rejects a null result. The class
 * keeps no state beyond the three providers, so every get() call reaches AppModule again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesActivityInitializerFactoryFactory implements Factory<ActivityInitializerFactory> {
  private final Provider<Context> contextProvider;

  // The preferences are resolved on each get() call, not at construction.
  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  public AppModule_ProvidesActivityInitializerFactoryFactory(Provider<Context> contextProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider) {
    this.contextProvider = contextProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
  }

  @Override
  public ActivityInitializerFactory get() {
    // If a provider throws, the providers after it in this argument list are not called and no
    // factory is built.
    return providesActivityInitializerFactory(contextProvider.get(), vtDevicePreferencesProvider.get(), integrationPointsPublisherProvider.get());
  }

  public static AppModule_ProvidesActivityInitializerFactoryFactory create(Provider<Context> contextProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider) {
    return new AppModule_ProvidesActivityInitializerFactoryFactory(contextProvider, vtDevicePreferencesProvider, integrationPointsPublisherProvider);
  }

  public static ActivityInitializerFactory providesActivityInitializerFactory(Context context, VtDevicePreferences vtDevicePreferences, IntegrationPointsPublisher integrationPointsPublisher) {
    // A null from AppModule raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.providesActivityInitializerFactory(context, vtDevicePreferences, integrationPointsPublisher));
  }
}
