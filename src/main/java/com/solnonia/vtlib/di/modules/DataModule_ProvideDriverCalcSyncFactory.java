/*
 * Builds a DriverCalcSync for a Dagger graph from seven dependencies. Besides Context,
 * AccountGeneral, AccountPropertyUtil and RequestMetricDao, these include a DriverCalcApiRequest
 * and two database helpers, DriverCalcDbHelper and DriverHistoryDbHelper. The constructor or
 * create stores the providers, and get() resolves them together and passes the values to
 * DataModule.provideDriverCalcSync. The result is checked for null before it is returned.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDriverCalcSyncFactory implements Factory<DriverCalcSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverCalcApiRequest> apiReqProvider;

  // Provider for the calc helper, passed fifth. It is separate from the history helper below, and
  // the two reach DataModule in adjacent slots.
  private final Provider<DriverCalcDbHelper> dbHelperProvider;

  // DriverHistoryDbHelper source, resolved sixth, just before the RequestMetricDao.
  private final Provider<DriverHistoryDbHelper> historyDbHelperProvider;

  private final Provider<RequestMetricDao> daoProvider;

  public DataModule_ProvideDriverCalcSyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverCalcApiRequest> apiReqProvider, Provider<DriverCalcDbHelper> dbHelperProvider, Provider<DriverHistoryDbHelper> historyDbHelperProvider, Provider<RequestMetricDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiReqProvider = apiReqProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.historyDbHelperProvider = historyDbHelperProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public DriverCalcSync get() {
    // Each provider is called once per get(), left to right in the parameter order of
    // DataModule.provideDriverCalcSync. Nothing is cached, so a second get() repeats every lookup
    // and the DataModule call.
    return provideDriverCalcSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiReqProvider.get(), dbHelperProvider.get(), historyDbHelperProvider.get(), daoProvider.get());
  }

  // Equivalent to the constructor; the providers must follow the constructor's parameter order.
  public static DataModule_ProvideDriverCalcSyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverCalcApiRequest> apiReqProvider, Provider<DriverCalcDbHelper> dbHelperProvider, Provider<DriverHistoryDbHelper> historyDbHelperProvider, Provider<RequestMetricDao> daoProvider) {
    return new DataModule_ProvideDriverCalcSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiReqProvider, dbHelperProvider, historyDbHelperProvider, daoProvider);
  }

  // Static form for callers that hold all seven values. Preconditions.checkNotNullFromProvides
  // turns a null from DataModule into a NullPointerException.
  public static DriverCalcSync provideDriverCalcSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverCalcApiRequest apiReq, DriverCalcDbHelper dbHelper, DriverHistoryDbHelper historyDbHelper, RequestMetricDao dao) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverCalcSync(context, accountGeneral, accountPropertyUtil, apiReq, dbHelper, historyDbHelper, dao));
  }
}
