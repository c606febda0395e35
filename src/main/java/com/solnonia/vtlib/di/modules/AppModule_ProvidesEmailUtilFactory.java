/*
 * Supplies EmailUtil from a Context: get() resolves the Context and forwards it to
 * AppModule.providesEmailUtil, and the static helper raises NullPointerException on a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.util.EmailUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesEmailUtilFactory implements Factory<EmailUtil> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesEmailUtilFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EmailUtil get() {
    // Runs the module method on every call; this class keeps no instance.
    return providesEmailUtil(contextProvider.get());
  }

  public static AppModule_ProvidesEmailUtilFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesEmailUtilFactory(contextProvider);
  }

  public static EmailUtil providesEmailUtil(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesEmailUtil(context));
  }
}
