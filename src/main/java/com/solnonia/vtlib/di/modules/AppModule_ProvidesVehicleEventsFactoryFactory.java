/*
 * Produces a VehicleEvents instance from a CoroutineScope and a CoroutineDispatcherProvider
 * through AppModule.providesVehicleEventsFactory. The providers are resolved only inside get(),
 * and the module's result must be non-null or a NullPointerException is thrown.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesVehicleEventsFactoryFactory implements Factory<VehicleEvents> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  public AppModule_ProvidesVehicleEventsFactoryFactory(Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    this.scopeProvider = scopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
  }

  @Override
  public VehicleEvents get() {
    // Resolves scope, then dispatcher provider, once per call; the factory holds no instance
    // between calls.
    return providesVehicleEventsFactory(scopeProvider.get(), dispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesVehicleEventsFactoryFactory create(Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    return new AppModule_ProvidesVehicleEventsFactoryFactory(scopeProvider, dispatcherProviderProvider);
  }

  // The return type is VehicleEvents itself, not a factory, and null is rejected with
  // NullPointerException.
  public static VehicleEvents providesVehicleEventsFactory(CoroutineScope scope, CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesVehicleEventsFactory(scope, dispatcherProvider));
  }
}
