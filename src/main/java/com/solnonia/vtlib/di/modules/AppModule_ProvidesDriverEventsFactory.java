/*
 * Supplies DriverEvents by handing a CoroutineScope and a CoroutineDispatcherProvider to
 * AppModule.providesDriverEvents. get() resolves the scope before the dispatcher provider, and the
 * static helper throws NullPointerException if the module returns null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.DriverEvents;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDriverEventsFactory implements Factory<DriverEvents> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  public AppModule_ProvidesDriverEventsFactory(Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    this.scopeProvider = scopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
  }

  @Override
  public DriverEvents get() {
    // Both providers are resolved on each call and nothing is cached, so repeated calls reach
    // AppModule again unless the binding is scoped outside this class.
    return providesDriverEvents(scopeProvider.get(), dispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesDriverEventsFactory create(Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    return new AppModule_ProvidesDriverEventsFactory(scopeProvider, dispatcherProviderProvider);
  }

  // Takes resolved values, not providers, in the same order as AppModule.providesDriverEvents.
  public static DriverEvents providesDriverEvents(CoroutineScope scope, CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverEvents(scope, dispatcherProvider));
  }
}
