package com.solnonia.drivertraq.driver_documents;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.MembersInjector;

/**
 * Field injectors. Each one only assigns the field, so it must run before the fragment reads that
 * field.
 */
public final class DriverDocumentListFragment_MembersInjector implements MembersInjector<DriverDocumentListFragment> {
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
