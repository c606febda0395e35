/*
 * Supplies an IntegrationPointsDvirHelper by resolving three providers, a DVIR form database
 * helper, DvirUtil and EquipmentUtil, on each get(). It then passes them to AppModule through a
 * static method that rejects null. The constructor and create() only store the providers.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesIntegrationPointsDvirHelperFactory implements Factory<IntegrationPointsDvirHelper> {
  // Resolved again on every get() call, like the other two provider fields.
  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  public AppModule_ProvidesIntegrationPointsDvirHelperFactory(Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirUtil> dvirUtilProvider, Provider<EquipmentUtil> equipmentUtilProvider) {
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
  }

  @Override
  public IntegrationPointsDvirHelper get() {
    // Queries the three providers left to right; no result is kept between calls.
    return providesIntegrationPointsDvirHelper(dvirFormDbHelperProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get());
  }

  public static AppModule_ProvidesIntegrationPointsDvirHelperFactory create(Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirUtil> dvirUtilProvider, Provider<EquipmentUtil> equipmentUtilProvider) {
    return new AppModule_ProvidesIntegrationPointsDvirHelperFactory(dvirFormDbHelperProvider, dvirUtilProvider, equipmentUtilProvider);
  }

  // Callable directly with ready objects; it throws NullPointerException if AppModule returns
  // null.
  public static IntegrationPointsDvirHelper providesIntegrationPointsDvirHelper(DvirFormDbHelper dvirFormDbHelper, DvirUtil dvirUtil, EquipmentUtil equipmentUtil) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesIntegrationPointsDvirHelper(dvirFormDbHelper, dvirUtil, equipmentUtil));
  }
}
