/*
 * Builds a UserPreferenceSync from a Context, AccountGeneral, AccountPropertyUtil,
 * UserPreferenceApiRequest, UserPreferenceDbHelper and RequestMetricDao. On each get() all six
 * providers are resolved and passed, in that order, to DataModule.provideUserPreferenceSync. A
 * null result is rejected before it is returned. The factory holds only providers and never a
 * built object, so sharing one UserPreferenceSync depends on the module method or on whatever
 * wraps this factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideUserPreferenceSyncFactory implements Factory<UserPreferenceSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<UserPreferenceApiRequest> apiReqProvider;

  // Supplies the UserPreferenceDbHelper passed as the fifth module argument.
  private final Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider;

  private final Provider<RequestMetricDao> daoProvider;

  // Only stores the providers; nothing is resolved until get() runs.
  public DataModule_ProvideUserPreferenceSyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<UserPreferenceApiRequest> apiReqProvider, Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider, Provider<RequestMetricDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiReqProvider = apiReqProvider;
    this.userPreferenceDbHelperProvider = userPreferenceDbHelperProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public UserPreferenceSync get() {
    // Java evaluates these arguments left to right, so the Context provider is called first and
    // daoProvider last. If one throws, the later providers are never asked and no sync object is
    // built.
    return provideUserPreferenceSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiReqProvider.get(), userPreferenceDbHelperProvider.get(), daoProvider.get());
  }

  public static DataModule_ProvideUserPreferenceSyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<UserPreferenceApiRequest> apiReqProvider, Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider, Provider<RequestMetricDao> daoProvider) {
    return new DataModule_ProvideUserPreferenceSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiReqProvider, userPreferenceDbHelperProvider, daoProvider);
  }

  public static UserPreferenceSync provideUserPreferenceSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, UserPreferenceApiRequest apiReq, UserPreferenceDbHelper userPreferenceDbHelper, RequestMetricDao dao) {
    // Throws NullPointerException if the module method returns null, so injected
    // UserPreferenceSync references are never null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserPreferenceSync(context, accountGeneral, accountPropertyUtil, apiReq, userPreferenceDbHelper, dao));
  }
}
