/*
 * Builds a ViewModel from six dependencies: Context, DriverDailyUtil, EventFactory, VbusEvents,
 * ApplicationState and a CoroutineScope. get() resolves all six in that order and passes them to
 * the static providesDriverLogFormDialogViewModel, which delegates to AppModule and rejects a null
 * result with NullPointerException. The return type is the ViewModel base class. If
 * DriverDailyUtil is bound through AppModule_ProvidesDriverDailyUtilFactory, resolving it here
 * also builds everything that factory needs, including an EquipmentUtil.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import androidx.lifecycle.ViewModel;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.util.DriverDailyUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesDriverLogFormDialogViewModelFactory implements Factory<ViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> scopeProvider;

  // Stores providers only; no dependency is created until get() is called.
  public AppModule_ProvidesDriverLogFormDialogViewModelFactory(Provider<Context> contextProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public ViewModel get() {
    // Every call asks each provider again and invokes AppModule again, so this class never hands
    // back a remembered ViewModel.
    return providesDriverLogFormDialogViewModel(contextProvider.get(), driverDailyUtilProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get(), applicationStateProvider.get(), scopeProvider.get());
  }

  public static AppModule_ProvidesDriverLogFormDialogViewModelFactory create(Provider<Context> contextProvider, Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider, Provider<ApplicationState> applicationStateProvider, Provider<CoroutineScope> scopeProvider) {
    return new AppModule_ProvidesDriverLogFormDialogViewModelFactory(contextProvider, driverDailyUtilProvider, eventFactoryProvider, vbusEventsProvider, applicationStateProvider, scopeProvider);
  }

  // Argument order mirrors AppModule.providesDriverLogFormDialogViewModel; all six parameter types
  // differ, so a swapped pair fails to compile.
  public static ViewModel providesDriverLogFormDialogViewModel(Context context, DriverDailyUtil driverDailyUtil, EventFactory eventFactory, VbusEvents vbusEvents, ApplicationState applicationState, CoroutineScope scope) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverLogFormDialogViewModel(context, driverDailyUtil, eventFactory, vbusEvents, applicationState, scope));
  }
}
