/*
 * Supplies a DvirFormMediaDbHelper by resolving a Context from its provider and passing it to
 * DataModule.provideDvirFormMediaDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDvirFormMediaDbHelperFactory implements Factory<DvirFormMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirFormMediaDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirFormMediaDbHelper get() {
    // The Context provider is queried on every call and the result is not kept, so each call
    // reaches the module method.
    return provideDvirFormMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirFormMediaDbHelperFactory create(Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirFormMediaDbHelperFactory(contextProvider);
  }

  public static DvirFormMediaDbHelper provideDvirFormMediaDbHelper(Context context) {
    // A null module result throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormMediaDbHelper(context));
  }
}
