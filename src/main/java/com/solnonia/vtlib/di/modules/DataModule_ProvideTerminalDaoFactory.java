/*
 * Returns a TerminalDao obtained from an AppDatabase. get() resolves the database from its
 * provider and forwards it to DataModule.provideTerminalDao through the static provide method.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.TerminalDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideTerminalDaoFactory implements Factory<TerminalDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public DataModule_ProvideTerminalDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    // Only stores the provider; the database is first resolved inside get().
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public TerminalDao get() {
    return provideTerminalDao(appDatabaseProvider.get());
  }

  public static DataModule_ProvideTerminalDaoFactory create(Provider<AppDatabase> appDatabaseProvider) {
    return new DataModule_ProvideTerminalDaoFactory(appDatabaseProvider);
  }

  public static TerminalDao provideTerminalDao(AppDatabase appDatabase) {
    // A null from the module method ends in a NullPointerException rather than an injected null
    // DAO.
    return Preconditions.checkNotNullFromProvides(DataModule.provideTerminalDao(appDatabase));
  }
}
