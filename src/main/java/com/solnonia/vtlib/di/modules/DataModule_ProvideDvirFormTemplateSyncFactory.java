/*
 * Assembles a DvirFormTemplateSync from a Context, an AccountGeneral, an AccountPropertyUtil, a
 * DvirFormApiRequest, a DvirFormTemplateDbHelper and a RequestMetricDao, each pulled from a
 * provider stored at construction. get resolves them and forwards them to
 * DataModule.provideDvirFormTemplateSync, while the static provide method makes the same call for
 * callers that already hold the values. It takes the same dependencies as the form record sync
 * factory except that the helper is a DvirFormTemplateDbHelper.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDvirFormTemplateSyncFactory implements Factory<DvirFormTemplateSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DvirFormApiRequest> apiReqProvider;

  private final Provider<DvirFormTemplateDbHelper> dbHelperProvider;

  private final Provider<RequestMetricDao> daoProvider;

  // Only assignments happen here, so constructing the factory resolves no dependency and cannot
  // fail on one.
  public DataModule_ProvideDvirFormTemplateSyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DvirFormApiRequest> apiReqProvider, Provider<DvirFormTemplateDbHelper> dbHelperProvider, Provider<RequestMetricDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiReqProvider = apiReqProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public DvirFormTemplateSync get() {
    // Lookups run left to right on every call, and the RequestMetricDao is resolved last, after
    // the database helper.
    return provideDvirFormTemplateSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiReqProvider.get(), dbHelperProvider.get(), daoProvider.get());
  }

  public static DataModule_ProvideDvirFormTemplateSyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DvirFormApiRequest> apiReqProvider, Provider<DvirFormTemplateDbHelper> dbHelperProvider, Provider<RequestMetricDao> daoProvider) {
    return new DataModule_ProvideDvirFormTemplateSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiReqProvider, dbHelperProvider, daoProvider);
  }

  public static DvirFormTemplateSync provideDvirFormTemplateSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DvirFormApiRequest apiReq, DvirFormTemplateDbHelper dbHelper, RequestMetricDao dao) {
    // A null result from DataModule throws a NullPointerException here instead of being returned.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormTemplateSync(context, accountGeneral, accountPropertyUtil, apiReq, dbHelper, dao));
  }
}
