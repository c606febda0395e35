/*
 * Builds a VbusDataSync from seven inputs: a Context, AccountGeneral, AccountPropertyUtil,
 * VbusDataApiRequest, VbusDataDbHelper, VtDevicePreferences and RequestMetricDao. Unlike the user
 * and terminal sync factories in this package, it also takes VtDevicePreferences, placed sixth,
 * just before the RequestMetricDao. Each get() resolves all seven providers and passes them to
 * DataModule.provideVbusDataSync, then rejects a null result. No built object is kept between
 * calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideVbusDataSyncFactory implements Factory<VbusDataSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<VbusDataApiRequest> apiRequestProvider;

  private final Provider<VbusDataDbHelper> dbHelperProvider;

  // Supplies the VtDevicePreferences passed as the sixth module argument. Its position must match
  // the module method's parameter order, which the call in get() follows.
  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<RequestMetricDao> daoProvider;

  // Stores the seven providers without resolving any of them.
  public DataModule_ProvideVbusDataSyncFactory(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<VbusDataApiRequest> apiRequestProvider, Provider<VbusDataDbHelper> dbHelperProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<RequestMetricDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public VbusDataSync get() {
    // Arguments are evaluated left to right, so the Context provider is called first and
    // daoProvider last. If one throws, the providers after it are not called and no VbusDataSync
    // is built.
    return provideVbusDataSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), dbHelperProvider.get(), vtDevicePreferencesProvider.get(), daoProvider.get());
  }

  // Static entry point taking the same seven providers, in the same order, as the constructor.
  public static DataModule_ProvideVbusDataSyncFactory create(Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<VbusDataApiRequest> apiRequestProvider, Provider<VbusDataDbHelper> dbHelperProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<RequestMetricDao> daoProvider) {
    return new DataModule_ProvideVbusDataSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, dbHelperProvider, vtDevicePreferencesProvider, daoProvider);
  }

  public static VbusDataSync provideVbusDataSync(Context context, AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, VbusDataApiRequest apiRequest, VbusDataDbHelper dbHelper, VtDevicePreferences vtDevicePreferences, RequestMetricDao dao) {
    // Throws NullPointerException when the module method returns null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideVbusDataSync(context, accountGeneral, accountPropertyUtil, apiRequest, dbHelper, vtDevicePreferences, dao));
  }
}
