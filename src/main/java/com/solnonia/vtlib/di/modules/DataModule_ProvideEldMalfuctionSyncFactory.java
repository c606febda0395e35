/*
 * Assembles an EldMalfunctionSync from a Context, an AccountGeneral, an AccountPropertyUtil, an
 * EldMalfunctionApiRequest, an EldMalfunctionDbHelper and a RequestMetricDao, each held in a
 * provider set at construction. get resolves all six and forwards them to
 * DataModule.provideEldMalfuctionSync, and the static provideEldMalfuctionSync here makes the same
 * call with caller-supplied values. That static method calls the module method by that exact
 * spelling, so renaming the module method breaks this call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideEldMalfuctionSyncFactory implements Factory<EldMalfunctionSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<EldMalfunctionApiRequest> apiReqProvider;

  private final Provider<EldMalfunctionDbHelper> helperProvider;

  private final Provider<RequestMetricDao> daoProvider;

  // Only assignments happen here, so no dependency is resolved until get; the six provider types
  // are distinct, so a swapped argument fails to compile.
  public DataModule_ProvideEldMalfuctionSyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<EldMalfunctionApiRequest> apiReqProvider, Provider<EldMalfunctionDbHelper> helperProvider, Provider<RequestMetricDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiReqProvider = apiReqProvider;
    this.helperProvider = helperProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public EldMalfunctionSync get() {
    // Six lookups run left to right on every call, with no caching in this class.
    return provideEldMalfuctionSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiReqProvider.get(), helperProvider.get(), daoProvider.get());
  }

  public static DataModule_ProvideEldMalfuctionSyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<EldMalfunctionApiRequest> apiReqProvider, Provider<EldMalfunctionDbHelper> helperProvider, Provider<RequestMetricDao> daoProvider) {
    return new DataModule_ProvideEldMalfuctionSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiReqProvider, helperProvider, daoProvider);
  }

  public static EldMalfunctionSync provideEldMalfuctionSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, EldMalfunctionApiRequest apiReq, EldMalfunctionDbHelper helper, RequestMetricDao dao) {
    // A null result throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DataModule.provideEldMalfuctionSync(context, accountGeneral, accountPropertyUtil, apiReq, helper, dao));
  }
}
