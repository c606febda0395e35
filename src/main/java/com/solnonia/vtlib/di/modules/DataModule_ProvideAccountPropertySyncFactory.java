/*
 * Builds an AccountPropertySync for a Dagger graph from six dependencies: a Context,
 * AccountGeneral, AccountPropertyApiRequest, AccountPropertyDbHelper, AccountPropertyUtil and
 * RequestMetricDao. Each is held as a Provider and resolved only when get() runs, then passed to
 * DataModule.provideAccountPropertySync, whose non-null result is returned. The constructor and
 * create only store the providers, so wiring them costs nothing until the first get().
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideAccountPropertySyncFactory implements Factory<AccountPropertySync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  // Provider for the API request object. get() resolves it third, after the Context and
  // AccountGeneral.
  private final Provider<AccountPropertyApiRequest> apiReqProvider;

  private final Provider<AccountPropertyDbHelper> dbHelperProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<RequestMetricDao> daoProvider;

  public DataModule_ProvideAccountPropertySyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyApiRequest> apiReqProvider, Provider<AccountPropertyDbHelper> dbHelperProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<RequestMetricDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.apiReqProvider = apiReqProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public AccountPropertySync get() {
    // Each provider is queried once per call, left to right in the parameter order of
    // DataModule.provideAccountPropertySync. Nothing is cached, so each get() reaches DataModule
    // again with freshly provided dependencies.
    return provideAccountPropertySync(contextProvider.get(), accountGeneralProvider.get(), apiReqProvider.get(), dbHelperProvider.get(), accountPropertyUtilProvider.get(), daoProvider.get());
  }

  public static DataModule_ProvideAccountPropertySyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyApiRequest> apiReqProvider, Provider<AccountPropertyDbHelper> dbHelperProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<RequestMetricDao> daoProvider) {
    return new DataModule_ProvideAccountPropertySyncFactory(contextProvider, accountGeneralProvider, apiReqProvider, dbHelperProvider, accountPropertyUtilProvider, daoProvider);
  }

  // Static path for callers that already hold all six values.
  // Preconditions.checkNotNullFromProvides throws NullPointerException when DataModule returns
  // null, so callers never receive null.
  public static AccountPropertySync provideAccountPropertySync(Context context, AccountGeneral accountGeneral, AccountPropertyApiRequest apiReq, AccountPropertyDbHelper dbHelper, AccountPropertyUtil accountPropertyUtil, RequestMetricDao dao) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideAccountPropertySync(context, accountGeneral, apiReq, dbHelper, accountPropertyUtil, dao));
  }
}
