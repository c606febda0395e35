/*
 * Supplies an UnassignedInterEventDao by resolving an AppDatabase from the held provider and
 * passing it to DataModule.provideUnassignedInterEventDao, rejecting a null result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideUnassignedInterEventDaoFactory implements Factory<UnassignedInterEventDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideUnassignedInterEventDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public UnassignedInterEventDao get() {
    // Runs the whole chain on each call: provider lookup, module method, then null check. This
    // class keeps no instance between calls.
    return provideUnassignedInterEventDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideUnassignedInterEventDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    // Static entry point that wraps the given provider without resolving it.
    return new DataModule_ProvideUnassignedInterEventDaoFactory(appDatabaseProvider);
  }

  public static UnassignedInterEventDao provideUnassignedInterEventDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideUnassignedInterEventDao(appDatabase));
  }
}
