/*
 * Supplies an IntegrationPointsPublisher built by AppModule from a Context, EquipmentUtil and
 * VtDevicePreferences. The providers are stored at construction and queried only when get() runs.
 * This class is itself a Provider of IntegrationPointsPublisher, so it can feed
 * AppModule_ProvidesHosAlgUpdateManagerFactoryFactory in this package.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.EquipmentUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesIntegrationPointsPublisherFactory implements Factory<IntegrationPointsPublisher> {
  private final Provider<Context> contextProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  // Stores the providers without calling them; a null provider fails only later, in get().
  public AppModule_ProvidesIntegrationPointsPublisherFactory(Provider<Context> contextProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    this.contextProvider = contextProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
  }

  @Override
  public IntegrationPointsPublisher get() {
    // Resolves context, then equipmentUtil, then preferences, and builds a new publisher on every
    // call because nothing is cached.
    return providesIntegrationPointsPublisher(contextProvider.get(), equipmentUtilProvider.get(), vtDevicePreferencesProvider.get());
  }

  public static AppModule_ProvidesIntegrationPointsPublisherFactory create(Provider<Context> contextProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    return new AppModule_ProvidesIntegrationPointsPublisherFactory(contextProvider, equipmentUtilProvider, vtDevicePreferencesProvider);
  }

  // Forwards the three objects to AppModule and throws NullPointerException on a null result.
  public static IntegrationPointsPublisher providesIntegrationPointsPublisher(Context context, EquipmentUtil equipmentUtil, VtDevicePreferences vtDevicePreferences) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesIntegrationPointsPublisher(context, equipmentUtil, vtDevicePreferences));
  }
}
