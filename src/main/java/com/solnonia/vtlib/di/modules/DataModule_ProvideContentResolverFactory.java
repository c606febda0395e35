/*
 * Exposes the platform ContentResolver to a Dagger graph by passing the provided Context to
 * DataModule.provideContentResolver.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;
import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideContentResolverFactory implements Factory<ContentResolver> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideContentResolverFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    // Resolves the Context on every call. No result is stored, so each get() calls DataModule
    // again.
    return provideContentResolver(contextProvider.get());
  }

  public static DataModule_ProvideContentResolverFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideContentResolverFactory(contextProvider);
  }

  // Lets a caller that already holds a Context skip the provider. A null from DataModule becomes a
  // NullPointerException.
  public static ContentResolver provideContentResolver(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideContentResolver(context));
  }
}
