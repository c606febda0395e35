/*
 * Builds a TerminalSync from six inputs: a Context, AccountGeneral, AccountPropertyUtil,
 * TerminalApiRequest, TerminalDao and RequestMetricDao. Each get() resolves all six providers and
 * passes them, in the module's parameter order, to DataModule.provideTerminalSync, then rejects a
 * null result. The factory keeps no built object of its own. Whether callers share one
 * TerminalSync therefore depends on the module method or on anything that wraps this factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideTerminalSyncFactory implements Factory<TerminalSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<TerminalApiRequest> apiReqProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  // Supplies the RequestMetricDao passed as the module's last argument.
  private final Provider<RequestMetricDao> daoProvider;

  // Stores the providers without calling them, so no dependency is resolved until get().
  public DataModule_ProvideTerminalSyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<TerminalApiRequest> apiReqProvider, Provider<TerminalDao> terminalDaoProvider, Provider<RequestMetricDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiReqProvider = apiReqProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public TerminalSync get() {
    // Java evaluates these arguments left to right, so the Context provider is asked first and the
    // RequestMetricDao provider last. If any provider throws, the later ones are not called and no
    // TerminalSync is built.
    return provideTerminalSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiReqProvider.get(), terminalDaoProvider.get(), daoProvider.get());
  }

  public static DataModule_ProvideTerminalSyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<TerminalApiRequest> apiReqProvider, Provider<TerminalDao> terminalDaoProvider, Provider<RequestMetricDao> daoProvider) {
    return new DataModule_ProvideTerminalSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiReqProvider, terminalDaoProvider, daoProvider);
  }

  public static TerminalSync provideTerminalSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, TerminalApiRequest apiReq, TerminalDao terminalDao, RequestMetricDao dao) {
    // Throws NullPointerException if the module method returns null, so callers never receive a
    // null TerminalSync.
    return Preconditions.checkNotNullFromProvides(DataModule.provideTerminalSync(context, accountGeneral, accountPropertyUtil, apiReq, terminalDao, dao));
  }
}
