/*
 * Adapts DataModule.provideJobSiteDbHelper to Dagger's Factory interface. get() reads a Context
 * from its provider and hands it to the static method, which calls the module and throws
 * NullPointerException if the module returns null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideJobSiteDbHelperFactory implements Factory<JobSiteDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideJobSiteDbHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public JobSiteDbHelper get() {
    // Builds a new helper on every call, since nothing here caches the result.
    return provideJobSiteDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideJobSiteDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideJobSiteDbHelperFactory(contextProvider);
  }

  public static JobSiteDbHelper provideJobSiteDbHelper(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideJobSiteDbHelper(context));
  }
}
