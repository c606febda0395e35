/*
 * Builds a DriverDailyDocumentSync for a Dagger graph from six dependencies: Context,
 * AccountGeneral, AccountPropertyUtil, a DriverDailyDocumentWithMediaApiRequest, a
 * DriverDailyDocumentWithMediaDao and a RequestMetricDao. The constructor and create only store
 * the providers. get() resolves them all and hands the values to
 * DataModule.provideDriverDailyDocumentSync. The static provideDriverDailyDocumentSync adds the
 * non-null check and can be called with ready values.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDriverDailyDocumentSyncFactory implements Factory<DriverDailyDocumentSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverDailyDocumentWithMediaApiRequest> apiReqProvider;

  // Document-with-media DAO, passed fifth. The RequestMetricDao below is a separate dependency,
  // passed last.
  private final Provider<DriverDailyDocumentWithMediaDao> daoProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  public DataModule_ProvideDriverDailyDocumentSyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverDailyDocumentWithMediaApiRequest> apiReqProvider, Provider<DriverDailyDocumentWithMediaDao> daoProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiReqProvider = apiReqProvider;
    this.daoProvider = daoProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DriverDailyDocumentSync get() {
    // Arguments are evaluated left to right, so each provider is queried once per call in
    // parameter order. A provider that throws stops the call before DataModule runs, and nothing
    // is cached between calls.
    return provideDriverDailyDocumentSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiReqProvider.get(), daoProvider.get(), requestMetricDaoProvider.get());
  }

  // Same as the constructor; the providers must be supplied in this order.
  public static DataModule_ProvideDriverDailyDocumentSyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverDailyDocumentWithMediaApiRequest> apiReqProvider, Provider<DriverDailyDocumentWithMediaDao> daoProvider, Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideDriverDailyDocumentSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiReqProvider, daoProvider, requestMetricDaoProvider);
  }

  public static DriverDailyDocumentSync provideDriverDailyDocumentSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverDailyDocumentWithMediaApiRequest apiReq, DriverDailyDocumentWithMediaDao dao, RequestMetricDao requestMetricDao) {
    // Preconditions.checkNotNullFromProvides throws NullPointerException if DataModule returns
    // null, so callers never see null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentSync(context, accountGeneral, accountPropertyUtil, apiReq, dao, requestMetricDao));
  }
}
