/*
 * Creates a CanDataTransferUtil from twelve dependencies. They include account, property and
 * preference objects, the ApplicationState, crash reporting, a dispatcher source, two API request
 * types, a PDF log creator, user utilities and the vbus event stream. get() resolves eleven of
 * them and passes them as values to AppModule.providesCanDataTransferUtil. The
 * DriversWhoHaveDrivenVehicleApiRequest dependency is handed over as its Provider instead, so the
 * util can ask for that object later and as often as it needs. The result is null-checked, and no
 * instance is kept between get() calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesCanDataTransferUtilFactory implements Factory<CanDataTransferUtil> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<Context> contextProvider;

  // ApplicationState is itself a dependency here, so resolving it runs whatever its own binding
  // does on each get() call.
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  // Unlike the other fields, get() never resolves this one; the Provider object itself is
  // forwarded.
  private final Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProviderProvider;

  private final Provider<FmcsaApiRequest> fmcsaApiRequestProvider;

  private final Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Stores all twelve providers and calls none of them, so nothing is built at construction.
  public AppModule_ProvidesCanDataTransferUtilFactory(Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<Context> contextProvider, Provider<ApplicationState> applicationStateProvider, Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProviderProvider, Provider<FmcsaApiRequest> fmcsaApiRequestProvider, Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider, Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.contextProvider = contextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.firebaseCrashlyticsProvider = firebaseCrashlyticsProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
    this.driversWhoHaveDrivenVehicleApiRequestProviderProvider = driversWhoHaveDrivenVehicleApiRequestProviderProvider;
    this.fmcsaApiRequestProvider = fmcsaApiRequestProvider;
    this.pdfCertifiedLogCreatorProvider = pdfCertifiedLogCreatorProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public CanDataTransferUtil get() {
    // The eighth argument is driversWhoHaveDrivenVehicleApiRequestProviderProvider with no .get().
    // The util receives the Provider, so no DriversWhoHaveDrivenVehicleApiRequest is produced
    // while this factory runs, and each later get() the util makes on it returns whatever that
    // provider gives. The other eleven providers are resolved left to right before AppModule is
    // called.
    return providesCanDataTransferUtil(accountGeneralProvider.get(), accountPropertyUtilProvider.get(), contextProvider.get(), applicationStateProvider.get(), firebaseCrashlyticsProvider.get(), vtDevicePreferencesProvider.get(), dispatcherProviderProvider.get(), driversWhoHaveDrivenVehicleApiRequestProviderProvider, fmcsaApiRequestProvider.get(), pdfCertifiedLogCreatorProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesCanDataTransferUtilFactory create(Provider<AccountGeneral> accountGeneralProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<Context> contextProvider, Provider<ApplicationState> applicationStateProvider, Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider, Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProviderProvider, Provider<FmcsaApiRequest> fmcsaApiRequestProvider, Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider, Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Passes the twelve providers to the constructor in the same order.
    return new AppModule_ProvidesCanDataTransferUtilFactory(accountGeneralProvider, accountPropertyUtilProvider, contextProvider, applicationStateProvider, firebaseCrashlyticsProvider, vtDevicePreferencesProvider, dispatcherProviderProvider, driversWhoHaveDrivenVehicleApiRequestProviderProvider, fmcsaApiRequestProvider, pdfCertifiedLogCreatorProvider, userUtilsProvider, vbusEventsProvider);
  }

  // Parameter eight is a Provider rather than a resolved request, matching the deferred lookup in
  // get(). Callers using this static path must pass a Provider as well.
  public static CanDataTransferUtil providesCanDataTransferUtil(AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil, Context context, ApplicationState applicationState, FirebaseCrashlytics firebaseCrashlytics, VtDevicePreferences vtDevicePreferences, CoroutineDispatcherProvider dispatcherProvider, Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider, FmcsaApiRequest fmcsaApiRequest, PdfCertifiedLogCreator pdfCertifiedLogCreator, UserUtils userUtils, VbusEvents vbusEvents) {
    // Throws a NullPointerException if AppModule returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanDataTransferUtil(accountGeneral, accountPropertyUtil, context, applicationState, firebaseCrashlytics, vtDevicePreferences, dispatcherProvider, driversWhoHaveDrivenVehicleApiRequestProvider, fmcsaApiRequest, pdfCertifiedLogCreator, userUtils, vbusEvents));
  }
}
