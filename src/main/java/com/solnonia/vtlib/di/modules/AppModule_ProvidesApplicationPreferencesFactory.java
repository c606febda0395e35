/*
 * Supplies a SharedPreferences instance. It passes a Context, obtained on each get() call, to
 * AppModule.providesApplicationPreferences and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesApplicationPreferencesFactory implements Factory<SharedPreferences> {
  // This is the only dependency, so no other input can change which preferences are returned.
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesApplicationPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return providesApplicationPreferences(contextProvider.get());
  }

  public static AppModule_ProvidesApplicationPreferencesFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesApplicationPreferencesFactory(contextProvider);
  }

  public static SharedPreferences providesApplicationPreferences(Context context) {
    // Throws a NullPointerException if AppModule returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesApplicationPreferences(context));
  }
}
