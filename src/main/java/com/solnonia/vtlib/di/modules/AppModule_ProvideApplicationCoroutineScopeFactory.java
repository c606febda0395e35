/*
 * Supplies the graph's application CoroutineScope. get() fetches the CoroutineDispatcherProvider,
 * passes it to AppModule.provideApplicationCoroutineScope and rejects a null result with
 * NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideApplicationCoroutineScopeFactory implements Factory<CoroutineScope> {
  // Read only inside get(), so the dispatcher provider is not created along with this factory.
  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  public AppModule_ProvideApplicationCoroutineScopeFactory(Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    this.dispatcherProviderProvider = dispatcherProviderProvider;
  }

  @Override
  public CoroutineScope get() {
    // Calls the module on every get(); whether callers share one scope depends on that method and
    // on how this factory is held.
    return provideApplicationCoroutineScope(dispatcherProviderProvider.get());
  }

  public static AppModule_ProvideApplicationCoroutineScopeFactory create(Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    return new AppModule_ProvideApplicationCoroutineScopeFactory(dispatcherProviderProvider);
  }

  public static CoroutineScope provideApplicationCoroutineScope(CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideApplicationCoroutineScope(dispatcherProvider));
  }
}
