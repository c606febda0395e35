/*
 * Produces UnidentifiedDriverEvents from a CoroutineScope and a CoroutineDispatcherProvider
 * through AppModule.providesUnidentifiedDriverEvents. The two providers are resolved only when
 * get() runs. The result passes a null check before it is returned.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesUnidentifiedDriverEventsFactory implements Factory<UnidentifiedDriverEvents> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  public AppModule_ProvidesUnidentifiedDriverEventsFactory(Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    this.scopeProvider = scopeProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
  }

  @Override
  public UnidentifiedDriverEvents get() {
    // Scope first, then dispatcher provider; both are resolved afresh on every call, and nothing
    // is stored between calls.
    return providesUnidentifiedDriverEvents(scopeProvider.get(), dispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesUnidentifiedDriverEventsFactory create(Provider<CoroutineScope> scopeProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    return new AppModule_ProvidesUnidentifiedDriverEventsFactory(scopeProvider, dispatcherProviderProvider);
  }

  // Direct entry point for resolved arguments. It throws NullPointerException rather than
  // returning null.
  public static UnidentifiedDriverEvents providesUnidentifiedDriverEvents(CoroutineScope scope, CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesUnidentifiedDriverEvents(scope, dispatcherProvider));
  }
}
