/*
 * Supplies ParserUtils from a Context, the OkHttpHelper and the DVIR signature media database
 * helper through AppModule.provideParserUtils. The providers are stored unresolved at construction
 * and fetched in that order by get(). The module result is null-checked and throws
 * NullPointerException if it is null. The OkHttpHelper type here is the one the authenticator's
 * factory also takes.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideParserUtilsFactory implements Factory<ParserUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider;

  // Keeps the three providers without calling them.
  public AppModule_ProvideParserUtilsFactory(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.dvirSignatureMediaDbHelperProvider = dvirSignatureMediaDbHelperProvider;
  }

  @Override
  public ParserUtils get() {
    // Resolves the three providers and calls the module anew on every get(); a provider that
    // throws prevents the module call.
    return provideParserUtils(contextProvider.get(), okHttpHelperProvider.get(), dvirSignatureMediaDbHelperProvider.get());
  }

  public static AppModule_ProvideParserUtilsFactory create(Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider, Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider) {
    return new AppModule_ProvideParserUtilsFactory(contextProvider, okHttpHelperProvider, dvirSignatureMediaDbHelperProvider);
  }

  public static ParserUtils provideParserUtils(Context context, OkHttpHelper okHttpHelper, DvirSignatureMediaDbHelper dvirSignatureMediaDbHelper) {
    return Preconditions.checkNotNullFromProvides(AppModule.provideParserUtils(context, okHttpHelper, dvirSignatureMediaDbHelper));
  }
}
