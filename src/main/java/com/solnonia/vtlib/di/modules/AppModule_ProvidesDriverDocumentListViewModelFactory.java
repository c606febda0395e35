/*
 * Produces a ViewModel by resolving ApplicationState, a DriverDailyDocumentDao and a
 * CoroutineScope and passing them to AppModule.providesDriverDocumentListViewModel. The result is
 * exposed only as the ViewModel base type, so consumers get no compile-time access to the concrete
 * class. A null return from the module method raises NullPointerException in the static helper.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDriverDocumentListViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<DriverDailyDocumentDao> driverDailyDocumentDaoProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public AppModule_ProvidesDriverDocumentListViewModelFactory(Provider<ApplicationState> applicationStateProvider, Provider<DriverDailyDocumentDao> driverDailyDocumentDaoProvider, Provider<CoroutineScope> scopeProvider) {
    this.applicationStateProvider = applicationStateProvider;
    this.driverDailyDocumentDaoProvider = driverDailyDocumentDaoProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public ViewModel get() {
    // A fresh set of dependencies is requested on every call; whether they are shared instances
    // depends on how each provider is bound.
    return providesDriverDocumentListViewModel(applicationStateProvider.get(), driverDailyDocumentDaoProvider.get(), scopeProvider.get());
  }

  public static AppModule_ProvidesDriverDocumentListViewModelFactory create(Provider<ApplicationState> applicationStateProvider, Provider<DriverDailyDocumentDao> driverDailyDocumentDaoProvider, Provider<CoroutineScope> scopeProvider) {
    return new AppModule_ProvidesDriverDocumentListViewModelFactory(applicationStateProvider, driverDailyDocumentDaoProvider, scopeProvider);
  }

  // Static so callers that already hold the three objects can skip the provider layer.
  public static ViewModel providesDriverDocumentListViewModel(ApplicationState applicationState, DriverDailyDocumentDao driverDailyDocumentDao, CoroutineScope scope) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverDocumentListViewModel(applicationState, driverDailyDocumentDao, scope));
  }
}
