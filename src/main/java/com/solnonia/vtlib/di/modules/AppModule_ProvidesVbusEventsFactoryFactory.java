/*
 * Produces a VbusEvents instance, not a factory object, from a CoroutineScope and a
 * CoroutineDispatcherProvider via AppModule.providesVbusEventsFactory. get() resolves both
 * providers and routes them through the static method, which rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesVbusEventsFactoryFactory implements Factory<VbusEvents> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  public AppModule_ProvidesVbusEventsFactoryFactory(Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    this.scopeProvider = scopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
  }

  @Override
  public VbusEvents get() {
    // Both providers are called on every get(); whether the same VbusEvents is returned each time
    // depends on those providers and on AppModule.
    return providesVbusEventsFactory(scopeProvider.get(), dispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesVbusEventsFactoryFactory create(Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    return new AppModule_ProvidesVbusEventsFactoryFactory(scopeProvider, dispatcherProviderProvider);
  }

  // The return type is VbusEvents itself; the null check throws NullPointerException instead of
  // passing null on.
  public static VbusEvents providesVbusEventsFactory(CoroutineScope scope, CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesVbusEventsFactory(scope, dispatcherProvider));
  }
}
