/*
 * Builds EquipmentUtil from a CoroutineScope, asset and Dvir form database helpers, an
 * EventFactory, SyncHelper, VbusEvents and DriverDailyUtil. get() resolves six providers but
 * passes the DriverDailyUtil provider through unresolved, then calls
 * AppModule.providesEquipmentUtil and rejects a null result. The deferral matters because the
 * DriverDailyUtil factory calls equipmentUtilProvider.get() while it is being built; resolving
 * DriverDailyUtil here as well would make each construction require the other first.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesEquipmentUtilFactory implements Factory<EquipmentUtil> {
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  // Kept as a Provider and handed on as-is, so AppModule receives a way to get DriverDailyUtil
  // later rather than an instance.
  private final Provider<DriverDailyUtil> driverDailyUtilProviderProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesEquipmentUtilFactory(Provider<CoroutineScope> scopeProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider, Provider<DriverDailyUtil> driverDailyUtilProviderProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.scopeProvider = scopeProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.driverDailyUtilProviderProvider = driverDailyUtilProviderProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public EquipmentUtil get() {
    // Six providers are called in argument order from scopeProvider to vbusEventsProvider;
    // driverDailyUtilProviderProvider, at position six, is the only one not called.
    return providesEquipmentUtil(scopeProvider.get(), assetDbHelperProvider.get(), dvirFormDbHelperProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), driverDailyUtilProviderProvider, vbusEventsProvider.get());
  }

  // Same as the constructor; the argument order is identical.
  public static AppModule_ProvidesEquipmentUtilFactory create(Provider<CoroutineScope> scopeProvider, Provider<AssetDbHelper> assetDbHelperProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider, Provider<DriverDailyUtil> driverDailyUtilProviderProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesEquipmentUtilFactory(scopeProvider, assetDbHelperProvider, dvirFormDbHelperProvider, eventFactoryProvider, syncHelperProvider, driverDailyUtilProviderProvider, vbusEventsProvider);
  }

  // A direct caller must pass a Provider for DriverDailyUtil, not an instance, matching how the
  // module receives it.
  public static EquipmentUtil providesEquipmentUtil(CoroutineScope scope, AssetDbHelper assetDbHelper, DvirFormDbHelper dvirFormDbHelper, EventFactory eventFactory, SyncHelper syncHelper, Provider<DriverDailyUtil> driverDailyUtilProvider, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesEquipmentUtil(scope, assetDbHelper, dvirFormDbHelper, eventFactory, syncHelper, driverDailyUtilProvider, vbusEvents));
  }
}
