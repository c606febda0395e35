/*
 * Supplies a DriverStatusDao to the Dagger graph by pulling an AppDatabase from its provider and
 * passing it to DataModule.provideDriverStatusDao, rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDriverStatusDaoFactory implements Factory<DriverStatusDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideDriverStatusDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DriverStatusDao get() {
    // The database is fetched anew from the provider on every call and nothing is cached here, so
    // each call reaches the module method again.
    return provideDriverStatusDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideDriverStatusDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideDriverStatusDaoFactory(appDatabaseProvider);
  }

  public static DriverStatusDao provideDriverStatusDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverStatusDao(appDatabase));
  }
}
