/*
 * Supplies Android Resources by reading a Context from its provider on every get() call and
 * passing it to AppModule.providesResources. A null result from the module raises a
 * NullPointerException instead of being returned.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.res.Resources;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesResourcesFactory implements Factory<Resources> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesResourcesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    return providesResources(contextProvider.get());
  }

  public static AppModule_ProvidesResourcesFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesResourcesFactory(contextProvider);
  }

  // Static entry point for callers that already hold a Context, so no Provider wrapper is needed.
  public static Resources providesResources(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesResources(context));
  }
}
