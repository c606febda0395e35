/*
 * Creates DriverDailyUtil for a Dagger graph from seven dependencies: a Context, account property,
 * daily and malfunction database helpers, and equipment, sync and user utilities. get() resolves
 * every provider eagerly and forwards the results in constructor order to the static
 * providesDriverDailyUtil, which calls AppModule and turns a null return into a
 * NullPointerException. Because equipmentUtilProvider.get() runs here, building a DriverDailyUtil
 * first builds an EquipmentUtil.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDriverDailyUtilFactory implements Factory<DriverDailyUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  // Only stores the providers; nothing is resolved until get(), so constructing the factory is
  // cheap and does not depend on the other bindings already existing.
  public AppModule_ProvidesDriverDailyUtilFactory(Provider<Context> contextProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverDailyDbHelper> driverDailyDbHelperProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<SyncHelper> syncHelperProvider, Provider<UserUtils> userUtilsProvider) {
    this.contextProvider = contextProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public DriverDailyUtil get() {
    // The providers are called left to right, so the Context is obtained first and UserUtils last;
    // a provider that throws stops construction before AppModule is reached.
    return providesDriverDailyUtil(contextProvider.get(), accountPropertyUtilProvider.get(), driverDailyDbHelperProvider.get(), eldMalfunctionDbHelperProvider.get(), equipmentUtilProvider.get(), syncHelperProvider.get(), userUtilsProvider.get());
  }

  // Same as calling the constructor with the seven providers in the same order.
  public static AppModule_ProvidesDriverDailyUtilFactory create(Provider<Context> contextProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<DriverDailyDbHelper> driverDailyDbHelperProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<SyncHelper> syncHelperProvider, Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesDriverDailyUtilFactory(contextProvider, accountPropertyUtilProvider, driverDailyDbHelperProvider, eldMalfunctionDbHelperProvider, equipmentUtilProvider, syncHelperProvider, userUtilsProvider);
  }

  // Lets a caller with already-resolved dependencies build the util directly; the argument order
  // must match AppModule.providesDriverDailyUtil.
  public static DriverDailyUtil providesDriverDailyUtil(Context context, AccountPropertyUtil accountPropertyUtil, DriverDailyDbHelper driverDailyDbHelper, EldMalfunctionDbHelper eldMalfunctionDbHelper, EquipmentUtil equipmentUtil, SyncHelper syncHelper, UserUtils userUtils) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverDailyUtil(context, accountPropertyUtil, driverDailyDbHelper, eldMalfunctionDbHelper, equipmentUtil, syncHelper, userUtils));
  }
}
