/*
 * Adapts DataModule.provideJobSiteSync to Dagger's Factory interface. The six providers passed in
 * at construction are kept. Each get() asks every provider for a value, then passes all six, in
 * the module's parameter order, to the static provideJobSiteSync. That method calls the module and
 * throws NullPointerException if the module returns null. Nothing is cached, so each get() yields
 * a new sync.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * One final provider field per module parameter; each is read only inside get().
 */
public final class DataModule_ProvideJobSiteSyncFactory implements Factory<JobSiteSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<JobSiteApiRequest> apiReqProvider;

  private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;

  private final Provider<RequestMetricDao> daoProvider;

  public DataModule_ProvideJobSiteSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<JobSiteApiRequest> apiReqProvider,
      Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<RequestMetricDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiReqProvider = apiReqProvider;
    this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public JobSiteSync get() {
    // Providers are read left to right in this order, so their side effects, such as building a
    // helper or opening the database, happen in that order on each call.
    return provideJobSiteSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiReqProvider.get(), jobSiteDbHelperProvider.get(), daoProvider.get());
  }

  /**
   * Same result as calling the constructor; it takes the same six providers in the same order.
   */
  public static DataModule_ProvideJobSiteSyncFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<JobSiteApiRequest> apiReqProvider, Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<RequestMetricDao> daoProvider) {
    return new DataModule_ProvideJobSiteSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiReqProvider, jobSiteDbHelperProvider, daoProvider);
  }

  public static JobSiteSync provideJobSiteSync(Context context, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, JobSiteApiRequest apiReq,
      JobSiteDbHelper jobSiteDbHelper, RequestMetricDao dao) {
    // The null check turns a null from the module into an immediate NullPointerException here,
    // rather than a failure later inside the caller.
    return Preconditions.checkNotNullFromProvides(DataModule.provideJobSiteSync(context, accountGeneral, accountPropertyUtil, apiReq, jobSiteDbHelper, dao));
  }
}
