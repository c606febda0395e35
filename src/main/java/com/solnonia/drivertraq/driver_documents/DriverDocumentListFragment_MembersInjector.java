/*
 * Fills the three injected fields of a DriverDocumentListFragment. The constructor keeps one
 * Dagger provider per field, and injectMembers asks each provider for a value and passes it to a
 * static setter that writes the fragment's field directly.
 */
package com.solnonia.drivertraq.driver_documents;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DriverDocumentListFragment_MembersInjector implements MembersInjector<DriverDocumentListFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;
  private final Provider<SyncHelper> syncHelperProvider;

  public DriverDocumentListFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<DriverDailyDbHelper> driverDailyDbHelperProvider, Provider<SyncHelper> syncHelperProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public void injectMembers(DriverDocumentListFragment instance) {
    // Each setter touches only its own field, so the three calls need no particular order. A
    // provider that throws on get() leaves the fields after it unset.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectDriverDailyDbHelper(instance, driverDailyDbHelperProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
  }

  /**
   * Writes the field directly, so that field must be non-private and visible from this package. A
   * null argument is stored as given.
   */
  public static void injectViewModelFactory(DriverDocumentListFragment fragment, ViewModelProvider.Factory viewModelFactory) {
    fragment.viewModelFactory = viewModelFactory;
  }
  
  public static void injectDriverDailyDbHelper(DriverDocumentListFragment fragment, DriverDailyDbHelper driverDailyDbHelper) {
    fragment.driverDailyDbHelper = driverDailyDbHelper;
  }
  
  public static void injectSyncHelper(DriverDocumentListFragment fragment, SyncHelper syncHelper) {
    fragment.syncHelper = syncHelper;
  }
}
