/*
 * Supplies a DvirPointDbHelper by resolving a Context and a DvirPointMediaDbHelper from providers
 * and passing them to DataModule.provideDvirPointDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDvirPointDbHelperFactory implements Factory<DvirPointDbHelper> {
  private final Provider<Context> contextProvider;

  // Supplies the media helper argument; it is queried on each get call, after the Context
  // provider.
  private final Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

  public DataModule_ProvideDvirPointDbHelperFactory(Provider<Context> contextProvider, Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirPointMediaDbHelperProvider = dvirPointMediaDbHelperProvider;
  }

  @Override
  public DvirPointDbHelper get() {
    // Nothing is cached, so two calls make two module calls and two lookups from each provider.
    return provideDvirPointDbHelper(contextProvider.get(), dvirPointMediaDbHelperProvider.get());
  }

  // Same result as calling the constructor with these providers.
  public static DataModule_ProvideDvirPointDbHelperFactory create(Provider<Context> contextProvider, Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider) {
    return new DataModule_ProvideDvirPointDbHelperFactory(contextProvider, dvirPointMediaDbHelperProvider);
  }

  public static DvirPointDbHelper provideDvirPointDbHelper(Context context, DvirPointMediaDbHelper dvirPointMediaDbHelper) {
    // Converts a null module result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirPointDbHelper(context, dvirPointMediaDbHelper));
  }
}
