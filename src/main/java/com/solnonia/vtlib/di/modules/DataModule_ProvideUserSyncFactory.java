/*
 * Builds a UserSync from a Context, AccountGeneral, AccountPropertyUtil, UserApiRequest,
 * UserDbHelper and RequestMetricDao. Each get() resolves the six providers and forwards the values
 * to DataModule.provideUserSync in the order of its parameters, then rejects a null result. Like
 * the terminal and preference sync factories in this package, it takes a RequestMetricDao as its
 * last input and keeps no built object between calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideUserSyncFactory implements Factory<UserSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<UserApiRequest> apiReqProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<RequestMetricDao> daoProvider;

  // Providers are kept unresolved; the first lookups happen in get().
  public DataModule_ProvideUserSyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<UserApiRequest> apiReqProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<RequestMetricDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiReqProvider = apiReqProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public UserSync get() {
    // Arguments are evaluated left to right, from the Context provider to daoProvider. An
    // exception from any provider stops the later lookups, and no UserSync is created.
    return provideUserSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiReqProvider.get(), userDbHelperProvider.get(), daoProvider.get());
  }

  public static DataModule_ProvideUserSyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<UserApiRequest> apiReqProvider, Provider<UserDbHelper> userDbHelperProvider, Provider<RequestMetricDao> daoProvider) {
    return new DataModule_ProvideUserSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiReqProvider, userDbHelperProvider, daoProvider);
  }

  public static UserSync provideUserSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, UserApiRequest apiReq, UserDbHelper userDbHelper, RequestMetricDao dao) {
    // A null from the module method becomes a NullPointerException here, so injected UserSync
    // references are never null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserSync(context, accountGeneral, accountPropertyUtil, apiReq, userDbHelper, dao));
  }
}
