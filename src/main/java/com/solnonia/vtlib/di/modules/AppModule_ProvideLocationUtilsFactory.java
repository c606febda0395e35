/*
 * Supplies LocationUtils by reading a Context from its single provider on each get() and passing
 * it to AppModule.provideLocationUtils, whose result must be non-null or a NullPointerException is
 * thrown.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.util.LocationUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideLocationUtilsFactory implements Factory<LocationUtils> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideLocationUtilsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationUtils get() {
    // The Context is looked up afresh on each call rather than held, so the factory never keeps a
    // Context field of its own.
    return provideLocationUtils(contextProvider.get());
  }

  public static AppModule_ProvideLocationUtilsFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideLocationUtilsFactory(contextProvider);
  }

  public static LocationUtils provideLocationUtils(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideLocationUtils(context));
  }
}
