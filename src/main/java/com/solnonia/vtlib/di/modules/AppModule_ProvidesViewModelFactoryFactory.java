/*
 * Produces the androidx ViewModelProvider.Factory by handing AppModule.providesViewModelFactory a
 * map from ViewModel classes to providers of ViewModel. The map's value type, Provider<ViewModel>,
 * is the type that the ViewModel factories in this package implement. get() resolves the map
 * provider once per call and checks the module's result for null.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.util.Map;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesViewModelFactoryFactory implements Factory<ViewModelProvider.Factory> {
  // The map is held behind a Provider, so the map itself is only obtained when get() runs.
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider;

  public AppModule_ProvidesViewModelFactoryFactory(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider) {
    this.viewModelProvidersProvider = viewModelProvidersProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    return providesViewModelFactory(viewModelProvidersProvider.get());
  }

  public static AppModule_ProvidesViewModelFactoryFactory create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider) {
    return new AppModule_ProvidesViewModelFactoryFactory(viewModelProvidersProvider);
  }

  // Passes the map straight to AppModule. The map's values are providers, not ViewModels, so
  // reading the map builds no ViewModel.
  public static ViewModelProvider.Factory providesViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesViewModelFactory(viewModelProviders));
  }
}
