/*
 * Assembles a DvirSync from nine dependencies: a Context, an ApplicationState, an AccountGeneral,
 * an AccountPropertyUtil, a DvirApiRequest, a DvirDbHelper, a DvirFormRecordDbHelper, a
 * RequestMetricDao and a FailedResourceSyncDbHelper. Providers for all nine are stored at
 * construction and resolved together in get, which passes the values in that order to
 * DataModule.provideDvirSync. The static provide method makes the same module call with values the
 * caller supplies, and both routes reject a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDvirSyncFactory implements Factory<DvirSync> {
  // Like every field in this class, final: set once in the constructor and never reassigned.
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DvirApiRequest> dvirApiRequestProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider;

  // Supplies the RequestMetricDao, which get resolves eighth, just before the
  // FailedResourceSyncDbHelper.
  private final Provider<RequestMetricDao> daoProvider;

  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  // Stores the providers without resolving them; since the nine types are all distinct, passing
  // two providers in swapped order fails to compile.
  public DataModule_ProvideDvirSyncFactory(Provider<Context> contextProvider, Provider<ApplicationState> applicationStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DvirApiRequest> dvirApiRequestProvider, Provider<DvirDbHelper> dvirDbHelperProvider, Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider, Provider<RequestMetricDao> daoProvider, Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.dvirApiRequestProvider = dvirApiRequestProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.dvirFormRecordDbHelperProvider = dvirFormRecordDbHelperProvider;
    this.daoProvider = daoProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
  }

  @Override
  public DvirSync get() {
    // Each call performs nine provider lookups, left to right from Context to
    // FailedResourceSyncDbHelper, then calls the module; a provider that throws stops the lookups
    // after it, and no DvirSync is produced.
    return provideDvirSync(contextProvider.get(), applicationStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), dvirApiRequestProvider.get(), dvirDbHelperProvider.get(), dvirFormRecordDbHelperProvider.get(), daoProvider.get(), failedResourceSyncDbHelperProvider.get());
  }

  // Returns a new factory on each call and does not reuse earlier ones.
  public static DataModule_ProvideDvirSyncFactory create(Provider<Context> contextProvider, Provider<ApplicationState> applicationStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DvirApiRequest> dvirApiRequestProvider, Provider<DvirDbHelper> dvirDbHelperProvider, Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider, Provider<RequestMetricDao> daoProvider, Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    return new DataModule_ProvideDvirSyncFactory(contextProvider, applicationStateProvider, accountGeneralProvider, accountPropertyUtilProvider, dvirApiRequestProvider, dvirDbHelperProvider, dvirFormRecordDbHelperProvider, daoProvider, failedResourceSyncDbHelperProvider);
  }

  public static DvirSync provideDvirSync(Context context, ApplicationState applicationState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DvirApiRequest dvirApiRequest, DvirDbHelper dvirDbHelper, DvirFormRecordDbHelper dvirFormRecordDbHelper, RequestMetricDao dao, FailedResourceSyncDbHelper failedResourceSyncDbHelper) {
    // A null from DataModule.provideDvirSync throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirSync(context, applicationState, accountGeneral, accountPropertyUtil, dvirApiRequest, dvirDbHelper, dvirFormRecordDbHelper, dao, failedResourceSyncDbHelper));
  }
}
