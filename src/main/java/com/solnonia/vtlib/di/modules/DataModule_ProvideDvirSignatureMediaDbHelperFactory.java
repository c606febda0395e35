/*
 * Supplies a DvirSignatureMediaDbHelper by resolving a Context and handing it to
 * DataModule.provideDvirSignatureMediaDbHelper, with a null result rejected.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDvirSignatureMediaDbHelperFactory implements Factory<DvirSignatureMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirSignatureMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirSignatureMediaDbHelper get() {
    // Queries the Context provider on each call and calls the module method anew; the factory
    // keeps no instance.
    return provideDvirSignatureMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirSignatureMediaDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirSignatureMediaDbHelperFactory(contextProvider);
  }

  public static DvirSignatureMediaDbHelper provideDvirSignatureMediaDbHelper(Context context) {
    // Usable without a provider when a Context is already at hand; a null from the module throws a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirSignatureMediaDbHelper(context));
  }
}
