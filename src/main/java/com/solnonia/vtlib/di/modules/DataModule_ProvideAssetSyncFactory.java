/*
 * Builds an AssetSync for a Dagger graph from eight dependencies: ApplicationState,
 * AssetApiRequest, AssetDbHelper, DriverDailyUtil and RequestMetricDao, alongside Context,
 * AccountGeneral and AccountPropertyUtil. The constructor and create only store the providers. The
 * work happens in get(), which resolves every provider and hands the values to
 * DataModule.provideAssetSync. The static provideAssetSync wraps that call in a non-null check and
 * can also be called directly with ready values.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideAssetSyncFactory implements Factory<AssetSync> {
  private final Provider<Context> contextProvider;

  // Source of the ApplicationState. get() resolves it second, right after the Context.
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<AssetApiRequest> apiReqProvider;

  private final Provider<AssetDbHelper> dbHelperProvider;

  // Provider for DriverDailyUtil, passed to DataModule in seventh position after the
  // AssetDbHelper.
  private final Provider<DriverDailyUtil> ddUtilProvider;

  private final Provider<RequestMetricDao> daoProvider;

  public DataModule_ProvideAssetSyncFactory(Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<AssetApiRequest> apiReqProvider, Provider<AssetDbHelper> dbHelperProvider, Provider<DriverDailyUtil> ddUtilProvider, Provider<RequestMetricDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.appStateProvider = appStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiReqProvider = apiReqProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.ddUtilProvider = ddUtilProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public AssetSync get() {
    // Arguments are evaluated left to right, so the providers are queried in the declared
    // parameter order, each once per call. A provider that throws aborts the call before
    // DataModule runs.
    return provideAssetSync(contextProvider.get(), appStateProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiReqProvider.get(), dbHelperProvider.get(), ddUtilProvider.get(), daoProvider.get());
  }

  public static DataModule_ProvideAssetSyncFactory create(Provider<Context> contextProvider, Provider<ApplicationState> appStateProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<AssetApiRequest> apiReqProvider, Provider<AssetDbHelper> dbHelperProvider, Provider<DriverDailyUtil> ddUtilProvider, Provider<RequestMetricDao> daoProvider) {
    // Same as calling the constructor; the eight providers must be passed in exactly this order.
    return new DataModule_ProvideAssetSyncFactory(contextProvider, appStateProvider, accountGeneralProvider, accountPropertyUtilProvider, apiReqProvider, dbHelperProvider, ddUtilProvider, daoProvider);
  }

  // If DataModule returns null, Preconditions.checkNotNullFromProvides throws
  // NullPointerException.
  public static AssetSync provideAssetSync(Context context, ApplicationState appState, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, AssetApiRequest apiReq, AssetDbHelper dbHelper, DriverDailyUtil ddUtil, RequestMetricDao dao) {
    return Preconditions.checkNotNullFromProvides(DataModule.provideAssetSync(context, appState, accountGeneral, accountPropertyUtil, apiReq, dbHelper, ddUtil, dao));
  }
}
