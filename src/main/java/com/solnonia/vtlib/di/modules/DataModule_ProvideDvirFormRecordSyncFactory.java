/*
 * Assembles a DvirFormRecordSync from six dependencies: a Context, an AccountGeneral, an
 * AccountPropertyUtil, a DvirFormApiRequest, a DvirFormRecordDbHelper and a RequestMetricDao. Each
 * comes from a provider held in a final field, and get resolves all of them and hands them in that
 * order to DataModule.provideDvirFormRecordSync. Nothing is resolved until get is called.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDvirFormRecordSyncFactory implements Factory<DvirFormRecordSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DvirFormApiRequest> apiReqProvider;

  private final Provider<DvirFormRecordDbHelper> helperProvider;

  private final Provider<RequestMetricDao> daoProvider;

  // Parameter order matches create and the static provide method; because all six provider types
  // differ, passing two of them in swapped positions fails to compile rather than wiring the wrong
  // dependency.
  public DataModule_ProvideDvirFormRecordSyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DvirFormApiRequest> apiReqProvider, Provider<DvirFormRecordDbHelper> helperProvider, Provider<RequestMetricDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiReqProvider = apiReqProvider;
    this.helperProvider = helperProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public DvirFormRecordSync get() {
    // Six provider lookups happen on every call, left to right, with no caching, so any cost of
    // building the dependencies is paid again unless their providers cache.
    return provideDvirFormRecordSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiReqProvider.get(), helperProvider.get(), daoProvider.get());
  }

  public static DataModule_ProvideDvirFormRecordSyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DvirFormApiRequest> apiReqProvider, Provider<DvirFormRecordDbHelper> helperProvider, Provider<RequestMetricDao> daoProvider) {
    return new DataModule_ProvideDvirFormRecordSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiReqProvider, helperProvider, daoProvider);
  }

  public static DvirFormRecordSync provideDvirFormRecordSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DvirFormApiRequest apiReq, DvirFormRecordDbHelper helper, RequestMetricDao dao) {
    // A null from DataModule causes a NullPointerException here, before any caller sees the sync
    // object.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormRecordSync(context, accountGeneral, accountPropertyUtil, apiReq, helper, dao));
  }
}
