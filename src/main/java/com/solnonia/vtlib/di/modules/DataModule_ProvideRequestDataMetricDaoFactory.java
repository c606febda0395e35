/*
 * Hands out the RequestDataMetricDao taken from an AppDatabase. get() resolves the database
 * through its provider and passes it to DataModule.provideRequestDataMetricDao, and the result is
 * checked for null before it is returned.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideRequestDataMetricDaoFactory implements Factory<RequestDataMetricDao> {
  // Only stored by the constructor, so this factory does not resolve the database until get() is
  // called.
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideRequestDataMetricDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public RequestDataMetricDao get() {
    return provideRequestDataMetricDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideRequestDataMetricDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideRequestDataMetricDaoFactory(appDatabaseProvider);
  }

  public static RequestDataMetricDao provideRequestDataMetricDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideRequestDataMetricDao(appDatabase));
  }
}
