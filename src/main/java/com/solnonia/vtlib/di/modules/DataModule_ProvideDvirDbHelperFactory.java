/*
 * Builds a DvirDbHelper from four inputs, a Context, a DvirFormDbHelper, a
 * DvirSignatureMediaDbHelper and an AccountGeneral, by resolving each provider and passing the
 * values to DataModule.provideDvirDbHelper. The providers are fixed at construction and each get
 * call resolves them again, so whether dependents share instances is decided by those providers
 * and the module, not by this class.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataModule_ProvideDvirDbHelperFactory implements Factory<DvirDbHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  // Providers are stored without checks, so a null provider surfaces only as a
  // NullPointerException when get is first called.
  public DataModule_ProvideDvirDbHelperFactory(Provider<Context> contextProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider, Provider<AccountGeneral> accountGeneralProvider) {
    this.contextProvider = contextProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirSignatureMediaDbHelperProvider = dvirSignatureMediaDbHelperProvider;
    this.accountGeneralProvider = accountGeneralProvider;
  }

  @Override
  public DvirDbHelper get() {
    // Providers are queried left to right, Context first and AccountGeneral last, on every call.
    return provideDvirDbHelper(contextProvider.get(), dvirFormDbHelperProvider.get(), dvirSignatureMediaDbHelperProvider.get(), accountGeneralProvider.get());
  }

  public static DataModule_ProvideDvirDbHelperFactory create(Provider<Context> contextProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider, Provider<AccountGeneral> accountGeneralProvider) {
    return new DataModule_ProvideDvirDbHelperFactory(contextProvider, dvirFormDbHelperProvider, dvirSignatureMediaDbHelperProvider, accountGeneralProvider);
  }

  public static DvirDbHelper provideDvirDbHelper(Context context, DvirFormDbHelper dvirFormDbHelper, DvirSignatureMediaDbHelper dvirSignatureMediaDbHelper, AccountGeneral accountGeneral) {
    // A null return from the module method raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirDbHelper(context, dvirFormDbHelper, dvirSignatureMediaDbHelper, accountGeneral));
  }
}
