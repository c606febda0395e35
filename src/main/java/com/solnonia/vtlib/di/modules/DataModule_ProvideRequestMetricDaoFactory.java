/*
 * Supplies a RequestMetricDao by resolving an AppDatabase from the held provider and passing it to
 * DataModule.provideRequestMetricDao.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideRequestMetricDaoFactory implements Factory<RequestMetricDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideRequestMetricDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public RequestMetricDao get() {
    // Each call resolves the database again and runs the module method again. Any reuse of one DAO
    // instance must come from the module or from the AppDatabase provider, not from this class.
    return provideRequestMetricDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideRequestMetricDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideRequestMetricDaoFactory(appDatabaseProvider);
  }

  public static RequestMetricDao provideRequestMetricDao(AppDatabase appDatabase) {
    // A null result is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideRequestMetricDao(appDatabase));
  }
}
