/*
 * Builds a DriverHistorySync for a Dagger graph from seven dependencies: Context,
 * ApplicationState, AccountGeneral, AccountPropertyUtil, a DriverHistoryApiRequest, a
 * DriverHistoryDbHelper and a RequestMetricDao. The constructor and create only store the
 * providers. get() resolves them and passes the values to DataModule.provideDriverHistorySync. The
 * static provideDriverHistorySync can also be called directly; it returns only a non-null result
 * and throws otherwise.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDriverHistorySyncFactory implements Factory<DriverHistorySync> {
  private final Provider<Context> contextProvider;

  // ApplicationState source, resolved second, right after the Context.
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverHistoryApiRequest> apiReqProvider;

  // DriverHistoryDbHelper provider, passed sixth, just before the RequestMetricDao.
  private final Provider<DriverHistoryDbHelper> historyDbHelperProvider;

  private final Provider<RequestMetricDao> daoProvider;

  public DataModule_ProvideDriverHistorySyncFactory(Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverHistoryApiRequest> apiReqProvider, Provider<DriverHistoryDbHelper> historyDbHelperProvider, Provider<RequestMetricDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiReqProvider = apiReqProvider;
    this.historyDbHelperProvider = historyDbHelperProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public DriverHistorySync get() {
    // Each provider is queried once per call, left to right in parameter order. A provider that
    // throws ends the call before DataModule runs, and since nothing is cached, each get() repeats
    // every lookup.
    return provideDriverHistorySync(contextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiReqProvider.get(), historyDbHelperProvider.get(), daoProvider.get());
  }

  // Equivalent to the constructor; the seven providers must come in this order.
  public static DataModule_ProvideDriverHistorySyncFactory create(Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverHistoryApiRequest> apiReqProvider, Provider<DriverHistoryDbHelper> historyDbHelperProvider, Provider<RequestMetricDao> daoProvider) {
    return new DataModule_ProvideDriverHistorySyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, apiReqProvider, historyDbHelperProvider, daoProvider);
  }

  // Preconditions.checkNotNullFromProvides turns a null from DataModule into a
  // NullPointerException.
  public static DriverHistorySync provideDriverHistorySync(Context context, ApplicationState appState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverHistoryApiRequest apiReq, DriverHistoryDbHelper historyDbHelper, RequestMetricDao dao) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverHistorySync(context, appState, accountGeneral, accountPropertyUtil, apiReq, historyDbHelper, dao));
  }
}
