/*
 * Builds WorkOrderSync objects for the dependency graph from ten collaborators: a context,
 * application state, account and user utilities, the work-order API request, two database helpers
 * and a request-metric DAO. The factory holds only Provider handles, and nothing is resolved until
 * get() is called. At that point each provider is resolved and the values are forwarded to
 * DataModule.provideWorkOrderSync. The static create() and provideWorkOrderSync() offer the same
 * construction, either from providers or from values that are already resolved.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWorkOrderSyncFactory implements Factory<WorkOrderSync> {
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<WorkOrderApiRequest> apiRequestProvider;

  private final Provider<WorkOrderDbHelper> workOrderDbHelperProvider;

  private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Stores the providers without calling them, so building the factory creates no dependency yet.
   * A null provider passed here fails only later, when get() dereferences it.
   */
  public DataModule_ProvideWorkOrderSyncFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AppUtils> appUtilsProvider, Provider<UserUtils> userUtilsProvider,
      Provider<WorkOrderApiRequest> apiRequestProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.workOrderDbHelperProvider = workOrderDbHelperProvider;
    this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public WorkOrderSync get() {
    // Every call resolves all ten providers in parameter order. Whether the returned WorkOrderSync
    // and its collaborators are new or shared therefore depends on each provider's own scoping. A
    // provider that throws stops construction before the module method runs.
    return provideWorkOrderSync(contextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), appUtilsProvider.get(), userUtilsProvider.get(), apiRequestProvider.get(), workOrderDbHelperProvider.get(), jobSiteDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideWorkOrderSyncFactory create(
      Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AppUtils> appUtilsProvider, Provider<UserUtils> userUtilsProvider,
      Provider<WorkOrderApiRequest> apiRequestProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    // Wraps the constructor so callers can get a factory from a static method without naming the
    // constructor. The arguments pass through in the same order.
    return new DataModule_ProvideWorkOrderSyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, appUtilsProvider, userUtilsProvider, apiRequestProvider, workOrderDbHelperProvider, jobSiteDbHelperProvider, requestMetricDaoProvider);
  }

  public static WorkOrderSync provideWorkOrderSync(Context context, ApplicationState appState,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, AppUtils appUtils,
      UserUtils userUtils, WorkOrderApiRequest apiRequest, WorkOrderDbHelper workOrderDbHelper,
      JobSiteDbHelper jobSiteDbHelper, RequestMetricDao requestMetricDao) {
    // Delegates to the module method and throws if that method returns null, so get() never gives
    // a null WorkOrderSync to its consumer.
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderSync(context, appState, accountGeneral, accountPropertyUtil, appUtils, userUtils, apiRequest, workOrderDbHelper, jobSiteDbHelper, requestMetricDao));
  }
}
