/*
 * Supplies a DvirFormDbHelper by resolving a Context, a DvirAreaDbHelper and a
 * DvirFormMediaDbHelper from the providers given at construction and passing them to
 * DataModule.provideDvirFormDbHelper. get drives the providers, while the static provide method
 * takes ready values, and both routes go through the same null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDvirFormDbHelperFactory implements Factory<DvirFormDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

  public DataModule_ProvideDvirFormDbHelperFactory(Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider, Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
  }

  @Override
  public DvirFormDbHelper get() {
    // No result is cached, so each call resolves all three providers and calls the module method
    // again.
    return provideDvirFormDbHelper(contextProvider.get(), dvirAreaDbHelperProvider.get(), dvirFormMediaDbHelperProvider.get());
  }

  // Returns a new factory on each call, the same as calling the constructor with these providers.
  public static DataModule_ProvideDvirFormDbHelperFactory create(Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider, Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    return new DataModule_ProvideDvirFormDbHelperFactory(contextProvider, dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
  }

  public static DvirFormDbHelper provideDvirFormDbHelper(Context context, DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
    // A null from DataModule makes checkNotNullFromProvides throw a NullPointerException rather
    // than return null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper));
  }
}
