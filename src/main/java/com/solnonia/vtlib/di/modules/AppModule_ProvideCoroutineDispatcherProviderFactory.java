/*
 * Supplies the graph's CoroutineDispatcherProvider from
 * AppModule.provideCoroutineDispatcherProvider. That method takes no inputs, so this factory holds
 * no providers and has no state.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideCoroutineDispatcherProviderFactory implements Factory<CoroutineDispatcherProvider> {
  public AppModule_ProvideCoroutineDispatcherProviderFactory() {
  }

  @Override
  public CoroutineDispatcherProvider get() {
    // Calls the module on each get() and throws NullPointerException if it returns null.
    return provideCoroutineDispatcherProvider();
  }

  public static AppModule_ProvideCoroutineDispatcherProviderFactory create() {
    return new AppModule_ProvideCoroutineDispatcherProviderFactory();
  }

  public static CoroutineDispatcherProvider provideCoroutineDispatcherProvider() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideCoroutineDispatcherProvider());
  }
}
