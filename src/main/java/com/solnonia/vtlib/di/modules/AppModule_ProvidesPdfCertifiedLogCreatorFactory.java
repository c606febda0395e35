/*
 * Supplies a PdfCertifiedLogCreator that AppModule assembles from three PDF creator types,
 * DvirUtil, an ELD malfunction database helper and a CoroutineDispatcherProvider. The constructor
 * and create() store the six providers. get() resolves all six in parameter order and passes them
 * through the static method, which rejects null. This class is a Provider of
 * PdfCertifiedLogCreator, so it can feed AppModule_ProvidesPdfCertifiedLogViewModelFactory in this
 * package.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.util.DvirUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Only suppresses compile-time generic warnings.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesPdfCertifiedLogCreatorFactory implements Factory<PdfCertifiedLogCreator> {
  // This and the next two fields supply three distinct creator types. Their distinct types keep
  // the constructor arguments from being swapped without a compile error.
  private final Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider;

  private final Provider<DailyLogHtmlPdfCreator> dailyLogHtmlPdfCreatorProvider;

  private final Provider<DailyLogPdfCreator> dailyLogPdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  // Supplies the EldMalfunctionDbHelper forwarded to AppModule; this class never queries it
  // itself.
  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  // A Provider of CoroutineDispatcherProvider; get() unwraps one level and passes the
  // CoroutineDispatcherProvider itself to AppModule.
  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  // Stores the six providers; none are called, so a null one goes unnoticed until get().
  public AppModule_ProvidesPdfCertifiedLogCreatorFactory(Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider, Provider<DailyLogHtmlPdfCreator> dailyLogHtmlPdfCreatorProvider, Provider<DailyLogPdfCreator> dailyLogPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    this.canOutputFilePdfCreatorProvider = canOutputFilePdfCreatorProvider;
    this.dailyLogHtmlPdfCreatorProvider = dailyLogHtmlPdfCreatorProvider;
    this.dailyLogPdfCreatorProvider = dailyLogPdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
  }

  @Override
  public PdfCertifiedLogCreator get() {
    // Resolves the providers left to right, then builds the creator through AppModule. Each call
    // makes a new creator, since nothing is cached here.
    return providesPdfCertifiedLogCreator(canOutputFilePdfCreatorProvider.get(), dailyLogHtmlPdfCreatorProvider.get(), dailyLogPdfCreatorProvider.get(), dvirUtilProvider.get(), eldMalfunctionDbHelperProvider.get(), dispatcherProviderProvider.get());
  }

  // Equivalent to the constructor; it returns a new, unshared factory each time.
  public static AppModule_ProvidesPdfCertifiedLogCreatorFactory create(Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider, Provider<DailyLogHtmlPdfCreator> dailyLogHtmlPdfCreatorProvider, Provider<DailyLogPdfCreator> dailyLogPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider, Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    return new AppModule_ProvidesPdfCertifiedLogCreatorFactory(canOutputFilePdfCreatorProvider, dailyLogHtmlPdfCreatorProvider, dailyLogPdfCreatorProvider, dvirUtilProvider, eldMalfunctionDbHelperProvider, dispatcherProviderProvider);
  }

  // For callers holding all six objects; it throws NullPointerException if AppModule returns null.
  public static PdfCertifiedLogCreator providesPdfCertifiedLogCreator(CanOutputFilePdfCreator canOutputFilePdfCreator, DailyLogHtmlPdfCreator dailyLogHtmlPdfCreator, DailyLogPdfCreator dailyLogPdfCreator, DvirUtil dvirUtil, EldMalfunctionDbHelper eldMalfunctionDbHelper, CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesPdfCertifiedLogCreator(canOutputFilePdfCreator, dailyLogHtmlPdfCreator, dailyLogPdfCreator, dvirUtil, eldMalfunctionDbHelper, dispatcherProvider));
  }
}
