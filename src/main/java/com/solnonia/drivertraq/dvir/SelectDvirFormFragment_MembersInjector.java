/*
 * Fills nine injected fields of a SelectDvirFormFragment, among them utility helpers, a content
 * resolver, device preferences, a DVIR form database helper, an event factory and a sync helper.
 * The constructor keeps one Dagger provider per field. injectMembers asks each provider for a
 * value in a fixed order and passes it to a static setter that assigns the fragment's field
 * directly.
 */
package com.solnonia.drivertraq.dvir;

import android.content.ContentResolver;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectDvirFormFragment_MembersInjector implements MembersInjector<SelectDvirFormFragment> {
  private final Provider<AppUtils> appUtilsProvider;
  private final Provider<ContentResolver> contentResolverProvider;
  private final Provider<VtDevicePreferences> devicePrefsProvider;
  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;
  private final Provider<DvirUtil> dvirUtilProvider;
  private final Provider<EquipmentUtil> equipmentUtilProvider;
  private final Provider<EventFactory> eventFactoryProvider;
  private final Provider<SyncHelper> syncHelperProvider;
  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Stores providers only; nothing is resolved until injectMembers runs, so creating this object
   * has no effect on any fragment.
   */
  public SelectDvirFormFragment_MembersInjector(Provider<AppUtils> appUtilsProvider, Provider<ContentResolver> contentResolverProvider, Provider<VtDevicePreferences> devicePrefsProvider, Provider<DvirFormDbHelper> dvirFormDbHelperProvider, Provider<DvirUtil> dvirUtilProvider, Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider, Provider<UserUtils> userUtilsProvider) {
    this.appUtilsProvider = appUtilsProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public void injectMembers(SelectDvirFormFragment instance) {
    injectAppUtils(instance, appUtilsProvider.get());
    injectContentResolver(instance, contentResolverProvider.get());
    injectDevicePrefs(instance, devicePrefsProvider.get());
    injectDvirFormDbHelper(instance, dvirFormDbHelperProvider.get());
    injectDvirUtil(instance, dvirUtilProvider.get());
    injectEquipmentUtil(instance, equipmentUtilProvider.get());
    injectEventFactory(instance, eventFactoryProvider.get());
    injectSyncHelper(instance, syncHelperProvider.get());
    injectUserUtils(instance, userUtilsProvider.get());
  }

  /**
   * Public and static, so one field can be set without a provider. The assignment needs the
   * fragment field to be non-private and reachable from this package.
   */
  public static void injectAppUtils(SelectDvirFormFragment fragment, AppUtils appUtils) {
    fragment.appUtils = appUtils;
  }
  
  /**
   * Same direct assignment as the other setters; the resolver is taken as given and not checked.
   */
  public static void injectContentResolver(SelectDvirFormFragment fragment, ContentResolver contentResolver) {
    fragment.contentResolver = contentResolver;
  }
  
  public static void injectDevicePrefs(SelectDvirFormFragment fragment, VtDevicePreferences devicePrefs) {
    fragment.devicePrefs = devicePrefs;
  }
  
  /**
   * Stores whatever is passed, including null, and touches no other field.
   */
  public static void injectDvirFormDbHelper(SelectDvirFormFragment fragment, DvirFormDbHelper dvirFormDbHelper) {
    fragment.dvirFormDbHelper = dvirFormDbHelper;
  }
  
  public static void injectDvirUtil(SelectDvirFormFragment fragment, DvirUtil dvirUtil) {
    fragment.dvirUtil = dvirUtil;
  }
  
  public static void injectEquipmentUtil(SelectDvirFormFragment fragment, EquipmentUtil equipmentUtil) {
    fragment.equipmentUtil = equipmentUtil;
  }
  
  public static void injectEventFactory(SelectDvirFormFragment fragment, EventFactory eventFactory) {
    fragment.eventFactory = eventFactory;
  }
  
  public static void injectSyncHelper(SelectDvirFormFragment fragment, SyncHelper syncHelper) {
    fragment.syncHelper = syncHelper;
  }
  
  /**
   * Last of the nine setters. injectMembers calls it after the sync helper, so a failure earlier
   * in the sequence leaves this field at its prior value.
   */
  public static void injectUserUtils(SelectDvirFormFragment fragment, UserUtils userUtils) {
    fragment.userUtils = userUtils;
  }
}
