/*
 * Supplies an object typed only as ViewModel, built by AppModule.providesCanEmailTransferViewModel
 * from nine dependencies. They are AccountGeneral, ApplicationState, a CoroutineScope, a Context,
 * a CanDataTransferUtil, a dispatcher source, a driver history db helper, NetworkUtils and
 * UserUtils. get() resolves all nine in that order, passes them on and null-checks the result.
 * Because the declared type is the base ViewModel, callers see only ViewModel members unless they
 * cast. Nothing is cached, so each get() call reaches AppModule again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import androidx.lifecycle.ViewModel;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesCanEmailTransferViewModelFactory implements Factory<ViewModel> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  // The CoroutineScope is supplied from outside; this class neither creates nor cancels it.
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<Context> contextProvider;

  // The CanDataTransferUtil is resolved on each get() call, so whatever its binding does to
  // produce one runs every time this factory is asked.
  private final Provider<CanDataTransferUtil> canDataTransferUtilProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  // Stores the nine providers without calling them, so nothing is resolved until get() runs.
  public AppModule_ProvidesCanEmailTransferViewModelFactory(Provider<AccountGeneral> accountGeneralProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> scopeProvider, Provider<Context> contextProvider, Provider<CanDataTransferUtil> canDataTransferUtilProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<UserUtils> userUtilsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.scopeProvider = scopeProvider;
    this.contextProvider = contextProvider;
    this.canDataTransferUtilProvider = canDataTransferUtilProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public ViewModel get() {
    // Resolution runs left to right. If any provider throws, the ones after it are skipped and no
    // ViewModel is created.
    return providesCanEmailTransferViewModel(accountGeneralProvider.get(), applicationStateProvider.get(), scopeProvider.get(), contextProvider.get(), canDataTransferUtilProvider.get(), dispatcherProviderProvider.get(), driverHistoryDbHelperProvider.get(), networkUtilsProvider.get(), userUtilsProvider.get());
  }

  public static AppModule_ProvidesCanEmailTransferViewModelFactory create(Provider<AccountGeneral> accountGeneralProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> scopeProvider, Provider<Context> contextProvider, Provider<CanDataTransferUtil> canDataTransferUtilProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider, Provider<NetworkUtils> networkUtilsProvider, Provider<UserUtils> userUtilsProvider) {
    // Takes the nine providers in the same order as the constructor.
    return new AppModule_ProvidesCanEmailTransferViewModelFactory(accountGeneralProvider, applicationStateProvider, scopeProvider, contextProvider, canDataTransferUtilProvider, dispatcherProviderProvider, driverHistoryDbHelperProvider, networkUtilsProvider, userUtilsProvider);
  }

  // A static path for callers that hold already-resolved dependencies, applying the same null
  // check as get().
  public static ViewModel providesCanEmailTransferViewModel(AccountGeneral accountGeneral, ApplicationState applicationState, CoroutineScope scope, Context context, CanDataTransferUtil canDataTransferUtil, CoroutineDispatcherProvider dispatcherProvider, DriverHistoryDbHelper driverHistoryDbHelper, NetworkUtils networkUtils, UserUtils userUtils) {
    // Throws a NullPointerException if AppModule returns null, so no null ViewModel reaches a
    // caller.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanEmailTransferViewModel(accountGeneral, applicationState, scope, context, canDataTransferUtil, dispatcherProvider, driverHistoryDbHelper, networkUtils, userUtils));
  }
}
