/*
 * Supplies a DvirPointMediaDbHelper by resolving a Context and passing it to
 * DataModule.provideDvirPointMediaDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDvirPointMediaDbHelperFactory implements Factory<DvirPointMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirPointMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirPointMediaDbHelper get() {
    // The Context is fetched on every call and the module method runs each time; the factory keeps
    // no instance.
    return provideDvirPointMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirPointMediaDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirPointMediaDbHelperFactory(contextProvider);
  }

  public static DvirPointMediaDbHelper provideDvirPointMediaDbHelper(Context context) {
    // A null from the module method throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirPointMediaDbHelper(context));
  }
}
