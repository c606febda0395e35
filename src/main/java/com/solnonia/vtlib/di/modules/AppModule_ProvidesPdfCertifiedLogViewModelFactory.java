/*
 * Builds the ViewModel that AppModule.providesPdfCertifiedLogViewModel returns from application
 * state, FirebaseCrashlytics, EventFactory, a PdfCertifiedLogCreator and VbusEvents. Two of these
 * types are supplied by factories in this package, AppModule_ProvidesFirebaseCrashlyticsFactory
 * and AppModule_ProvidesPdfCertifiedLogCreatorFactory, which fit the matching provider parameters.
 * get() resolves the five providers in order and passes them to AppModule through the
 * null-checking static method.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesPdfCertifiedLogViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> applicationStateProvider;

  // Any Provider of FirebaseCrashlytics fits, including
  // AppModule_ProvidesFirebaseCrashlyticsFactory, which asks AppModule again on each get().
  private final Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  // If fed by AppModule_ProvidesPdfCertifiedLogCreatorFactory, each get() here also resolves that
  // factory's six dependencies and builds a new creator.
  private final Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  // Assigns the five providers without calling any of them.
  public AppModule_ProvidesPdfCertifiedLogViewModelFactory(Provider<ApplicationState> applicationStateProvider, Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider, Provider<EventFactory> eventFactoryProvider, Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.applicationStateProvider = applicationStateProvider;
    this.firebaseCrashlyticsProvider = firebaseCrashlyticsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.pdfCertifiedLogCreatorProvider = pdfCertifiedLogCreatorProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // Arguments are evaluated left to right. A failure in any provider, including a nested
    // factory, aborts the call before AppModule is reached.
    return providesPdfCertifiedLogViewModel(applicationStateProvider.get(), firebaseCrashlyticsProvider.get(), eventFactoryProvider.get(), pdfCertifiedLogCreatorProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesPdfCertifiedLogViewModelFactory create(Provider<ApplicationState> applicationStateProvider, Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider, Provider<EventFactory> eventFactoryProvider, Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesPdfCertifiedLogViewModelFactory(applicationStateProvider, firebaseCrashlyticsProvider, eventFactoryProvider, pdfCertifiedLogCreatorProvider, vbusEventsProvider);
  }

  // Throws NullPointerException if AppModule returns null; otherwise it returns AppModule's
  // ViewModel unchanged.
  public static ViewModel providesPdfCertifiedLogViewModel(ApplicationState applicationState, FirebaseCrashlytics firebaseCrashlytics, EventFactory eventFactory, PdfCertifiedLogCreator pdfCertifiedLogCreator, VbusEvents vbusEvents) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesPdfCertifiedLogViewModel(applicationState, firebaseCrashlytics, eventFactory, pdfCertifiedLogCreator, vbusEvents));
  }
}
