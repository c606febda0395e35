/*
 * Produces the androidx WorkerFactory from ten dependencies held as providers. These are account
 * helpers, the Android AccountManager, device preferences, two API request objects, a
 * RemoveAccountTask, a database helper, a DAO, a SyncHelper and a dispatcher provider. get()
 * resolves every provider once and passes the results through the static providesWorkerFactory to
 * AppModule.providesWorkerFactory. A null return there raises NullPointerException. Nothing is
 * cached, so the objects behind the WorkerFactory are whatever the providers return on that call.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import androidx.work.WorkerFactory;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesWorkerFactoryFactory implements Factory<WorkerFactory> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  // The platform AccountManager arrives through a provider like the other dependencies, not by
  // lookup inside this class.
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<MessagingTokenApiRequest> messagingTokenApiRequestProvider;

  private final Provider<MyUserApiRequest> myUserApiRequestProvider;

  // A RemoveAccountTask instance is resolved and passed in as an ordinary dependency; this class
  // runs no work itself.
  private final Provider<RemoveAccountTask> removeAccountTaskProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  private final Provider<WebPageCacheInfoDao> webPageCacheInfoDaoProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProviderProvider;

  // All ten Provider types differ, so the compiler rejects a misordered argument. The stored order
  // must still match create() and get().
  public AppModule_ProvidesWorkerFactoryFactory(Provider<AccountGeneral> accountGeneralProvider, Provider<AccountManager> accountManagerProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<MessagingTokenApiRequest> messagingTokenApiRequestProvider, Provider<MyUserApiRequest> myUserApiRequestProvider, Provider<RemoveAccountTask> removeAccountTaskProvider, Provider<VbusDataDbHelper> vbusDataDbHelperProvider, Provider<WebPageCacheInfoDao> webPageCacheInfoDaoProvider, Provider<SyncHelper> syncHelperProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.messagingTokenApiRequestProvider = messagingTokenApiRequestProvider;
    this.myUserApiRequestProvider = myUserApiRequestProvider;
    this.removeAccountTaskProvider = removeAccountTaskProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
    this.webPageCacheInfoDaoProvider = webPageCacheInfoDaoProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.dispatcherProviderProvider = dispatcherProviderProvider;
  }

  @Override
  public WorkerFactory get() {
    // The ten provider.get() calls run left to right before AppModule is invoked. The first one
    // that throws aborts creation, and no WorkerFactory is returned.
    return providesWorkerFactory(accountGeneralProvider.get(), accountManagerProvider.get(), vtDevicePreferencesProvider.get(), messagingTokenApiRequestProvider.get(), myUserApiRequestProvider.get(), removeAccountTaskProvider.get(), vbusDataDbHelperProvider.get(), webPageCacheInfoDaoProvider.get(), syncHelperProvider.get(), dispatcherProviderProvider.get());
  }

  // Static counterpart of the constructor with the same ten providers in the same order.
  public static AppModule_ProvidesWorkerFactoryFactory create(Provider<AccountGeneral> accountGeneralProvider, Provider<AccountManager> accountManagerProvider, Provider<VtDevicePreferences> vtDevicePreferencesProvider, Provider<MessagingTokenApiRequest> messagingTokenApiRequestProvider, Provider<MyUserApiRequest> myUserApiRequestProvider, Provider<RemoveAccountTask> removeAccountTaskProvider, Provider<VbusDataDbHelper> vbusDataDbHelperProvider, Provider<WebPageCacheInfoDao> webPageCacheInfoDaoProvider, Provider<SyncHelper> syncHelperProvider, Provider<CoroutineDispatcherProvider> dispatcherProviderProvider) {
    return new AppModule_ProvidesWorkerFactoryFactory(accountGeneralProvider, accountManagerProvider, vtDevicePreferencesProvider, messagingTokenApiRequestProvider, myUserApiRequestProvider, removeAccountTaskProvider, vbusDataDbHelperProvider, webPageCacheInfoDaoProvider, syncHelperProvider, dispatcherProviderProvider);
  }

  // Callers holding resolved dependencies can use this directly. The null check guarantees that a
  // WorkerFactory returned from here is non-null.
  public static WorkerFactory providesWorkerFactory(AccountGeneral accountGeneral, AccountManager accountManager, VtDevicePreferences vtDevicePreferences, MessagingTokenApiRequest messagingTokenApiRequest, MyUserApiRequest myUserApiRequest, RemoveAccountTask removeAccountTask, VbusDataDbHelper vbusDataDbHelper, WebPageCacheInfoDao webPageCacheInfoDao, SyncHelper syncHelper, CoroutineDispatcherProvider dispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesWorkerFactory(accountGeneral, accountManager, vtDevicePreferences, messagingTokenApiRequest, myUserApiRequest, removeAccountTask, vbusDataDbHelper, webPageCacheInfoDao, syncHelper, dispatcherProvider));
  }
}
