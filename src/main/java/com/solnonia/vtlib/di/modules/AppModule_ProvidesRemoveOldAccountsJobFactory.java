/*
 * Supplies a RemoveAccountTask on demand by resolving twelve dependencies and handing them to
 * AppModule.providesRemoveOldAccountsJob. These are an AccountGeneral, the AppDatabase and ten
 * database helper objects. Construction, either directly or through create, only records the
 * providers. All resolution happens inside get(), which pulls one value from each provider, calls
 * the module method, and returns its result after a null check. No instance is cached in this
 * class, so each get() asks all twelve providers again and calls the module method again. Because
 * of that, any reuse of a single task has to come from how the factory is wrapped, not from this
 * code.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesRemoveOldAccountsJobFactory implements Factory<RemoveAccountTask> {
  /**
   * This field and the eleven below it each hold one provider, untouched until get() runs. Adding
   * a dependency to the module method means adding a matching field, a matching constructor
   * parameter, an assignment, and an argument in get(), create and providesRemoveOldAccountsJob.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider;

  private final Provider<DriverCalcDbHelper> driverCalcDbHelperProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  private final Provider<WorkOrderDbHelper> workOrderDbHelperProvider;

  /**
   * Parameters arrive in the same order as the module method's parameters, and each is assigned to
   * its field unchanged. A null provider is not rejected here and only fails when get() calls it.
   */
  public AppModule_ProvidesRemoveOldAccountsJobFactory(
      Provider<AccountGeneral> accountGeneralProvider, Provider<AppDatabase> appDatabaseProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.deviceManagerConnectionStatusDbHelperProvider = deviceManagerConnectionStatusDbHelperProvider;
    this.driverCalcDbHelperProvider = driverCalcDbHelperProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.userPreferenceDbHelperProvider = userPreferenceDbHelperProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
    this.workOrderDbHelperProvider = workOrderDbHelperProvider;
  }

  @Override
  public RemoveAccountTask get() {
    // Arguments are evaluated left to right, so accountGeneralProvider is queried first and
    // workOrderDbHelperProvider last on every call. If an earlier provider throws, the later ones
    // are never asked and the module method is not reached.
    return providesRemoveOldAccountsJob(accountGeneralProvider.get(), appDatabaseProvider.get(), deviceManagerConnectionStatusDbHelperProvider.get(), driverCalcDbHelperProvider.get(), driverDailyDbHelperProvider.get(), driverHistoryDbHelperProvider.get(), dvirDbHelperProvider.get(), dvirFormDbHelperProvider.get(), eldMalfunctionDbHelperProvider.get(), userPreferenceDbHelperProvider.get(), vbusDataDbHelperProvider.get(), workOrderDbHelperProvider.get());
  }

  /**
   * Static counterpart of the constructor that forwards all twelve providers unchanged and returns
   * a fresh factory each time it is called.
   */
  public static AppModule_ProvidesRemoveOldAccountsJobFactory create(
      Provider<AccountGeneral> accountGeneralProvider, Provider<AppDatabase> appDatabaseProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider) {
    return new AppModule_ProvidesRemoveOldAccountsJobFactory(accountGeneralProvider, appDatabaseProvider, deviceManagerConnectionStatusDbHelperProvider, driverCalcDbHelperProvider, driverDailyDbHelperProvider, driverHistoryDbHelperProvider, dvirDbHelperProvider, dvirFormDbHelperProvider, eldMalfunctionDbHelperProvider, userPreferenceDbHelperProvider, vbusDataDbHelperProvider, workOrderDbHelperProvider);
  }

  /**
   * Takes already resolved values, so it can build the task without any providers. get() also
   * routes through here, which keeps the null check in one place for both paths. The task type
   * returned is RemoveAccountTask even though the method name says RemoveOldAccountsJob.
   */
  public static RemoveAccountTask providesRemoveOldAccountsJob(AccountGeneral accountGeneral,
      AppDatabase appDatabase,
      DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper,
      DriverCalcDbHelper driverCalcDbHelper, DriverDailyDbHelper driverDailyDbHelper,
      DriverHistoryDbHelper driverHistoryDbHelper, DvirDbHelper dvirDbHelper,
      DvirFormDbHelper dvirFormDbHelper, EldMalfunctionDbHelper eldMalfunctionDbHelper,
      UserPreferenceDbHelper userPreferenceDbHelper, VbusDataDbHelper vbusDataDbHelper,
      WorkOrderDbHelper workOrderDbHelper) {
    // checkNotNullFromProvides throws a NullPointerException if AppModule's method returns null.
    // Callers of this method or of get() therefore always receive a non-null task or an exception,
    // never null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesRemoveOldAccountsJob(accountGeneral, appDatabase, deviceManagerConnectionStatusDbHelper, driverCalcDbHelper, driverDailyDbHelper, driverHistoryDbHelper, dvirDbHelper, dvirFormDbHelper, eldMalfunctionDbHelper, userPreferenceDbHelper, vbusDataDbHelper, workOrderDbHelper));
  }
}
