/*
 * Builds a DriverDailySync for a Dagger graph from nine dependencies: Context, ApplicationState,
 * AccountGeneral, AccountPropertyUtil, a DriverDailyApiRequest, a DriverDailyDbHelper, a
 * RequestMetricDao, a DriverDailyUtil and a FailedResourceSyncDbHelper. The constructor and create
 * only store the providers, so no dependency is built until get() runs. get() resolves each
 * provider and passes the values to DataModule.provideDriverDailySync, and the static wrapper
 * rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDriverDailySyncFactory implements Factory<DriverDailySync> {
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverDailyApiRequest> apiReqProvider;

  private final Provider<DriverDailyDbHelper> dbHelperProvider;

  // RequestMetricDao source. get() passes it seventh, between the DriverDailyDbHelper and the
  // DriverDailyUtil.
  private final Provider<RequestMetricDao> daoProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  // Provider for FailedResourceSyncDbHelper. It is the last argument to DataModule and is resolved
  // after all the others.
  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  public DataModule_ProvideDriverDailySyncFactory(Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverDailyApiRequest> apiReqProvider, Provider<DriverDailyDbHelper> dbHelperProvider, Provider<RequestMetricDao> daoProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiReqProvider = apiReqProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.daoProvider = daoProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
  }

  @Override
  public DriverDailySync get() {
    // Java evaluates these nine calls left to right, so the providers are queried in DataModule's
    // parameter order, each exactly once per get(). If one throws, later providers are not queried
    // and DataModule is not called. Nothing is cached, so a second get() repeats all nine lookups.
    return provideDriverDailySync(contextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiReqProvider.get(), dbHelperProvider.get(), daoProvider.get(), driverDailyUtilProvider.get(), failedResourceSyncDbHelperProvider.get());
  }

  // Mirrors the constructor; the nine providers must come in exactly this order.
  public static DataModule_ProvideDriverDailySyncFactory create(Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverDailyApiRequest> apiReqProvider, Provider<DriverDailyDbHelper> dbHelperProvider, Provider<RequestMetricDao> daoProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    return new DataModule_ProvideDriverDailySyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, apiReqProvider, dbHelperProvider, daoProvider, driverDailyUtilProvider, failedResourceSyncDbHelperProvider);
  }

  // Static form for callers that hold every value. A null from DataModule makes
  // Preconditions.checkNotNullFromProvides throw NullPointerException.
  public static DriverDailySync provideDriverDailySync(Context context, ApplicationState appState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverDailyApiRequest apiReq, DriverDailyDbHelper dbHelper, RequestMetricDao dao, DriverDailyUtil driverDailyUtil, FailedResourceSyncDbHelper failedResourceSyncDbHelper) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailySync(context, appState, accountGeneral, accountPropertyUtil, apiReq, dbHelper, dao, driverDailyUtil, failedResourceSyncDbHelper));
  }
}
