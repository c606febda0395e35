/*
 * Supplies the app's Gson to Dagger. get() asks each of the sixteen injected providers for a value
 * and hands them, in a fixed order, to the static createGson. createGson delegates to
 * NetModule.createGson and rejects a null result. The providers are held from construction and
 * read only inside get(), so no database helper, DAO or utility is obtained until a Gson is
 * requested. create() and the constructor are interchangeable ways to build the factory, and
 * createGson can also be called directly with ready-made dependencies, bypassing the providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.util.DvirUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, so the component calls get() whenever it needs a Gson. The class
 * keeps no cached Gson, so every get() call goes through NetModule.createGson again.
 */
public final class NetModule_CreateGsonFactory implements Factory<Gson> {
  /**
   * One provider per createGson parameter, declared in the same order as that method's parameters;
   * get() passes their values positionally in this order.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  private final Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

  private final Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<WorkOrderDbHelper> workOrderDbHelperProvider;

  private final Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  /**
   * Only stores the providers; none is invoked here, so building the factory creates no helper or
   * DAO. Every argument must be non-null, because get() dereferences each one without a check.
   */
  public NetModule_CreateGsonFactory(Provider<Context> appContextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
      Provider<DvirUtil> dvirUtilProvider, Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider) {
    this.appContextProvider = appContextProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.dailyDocumentMediaDaoProvider = dailyDocumentMediaDaoProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
    this.dvirPointMediaDbHelperProvider = dvirPointMediaDbHelperProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.workOrderDbHelperProvider = workOrderDbHelperProvider;
    this.workOrderMediaDbHelperProvider = workOrderMediaDbHelperProvider;
    this.parserUtilsProvider = parserUtilsProvider;
  }

  @Override
  public Gson get() {
    // Java evaluates arguments left to right, so the providers are asked in parameter order, from
    // the application Context to ParserUtils. If one provider throws, the later ones are never
    // asked and no Gson is built.
    return createGson(appContextProvider.get(), assetDbHelperProvider.get(), driverDailyDbHelperProvider.get(), dailyDocumentMediaDaoProvider.get(), driverHistoryDbHelperProvider.get(), dvirAreaDbHelperProvider.get(), dvirFormDbHelperProvider.get(), dvirFormMediaDbHelperProvider.get(), dvirPointMediaDbHelperProvider.get(), dvirUtilProvider.get(), jobSiteDbHelperProvider.get(), terminalDaoProvider.get(), userDbHelperProvider.get(), workOrderDbHelperProvider.get(), workOrderMediaDbHelperProvider.get(), parserUtilsProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same sixteen providers in the same order.
   */
  public static NetModule_CreateGsonFactory create(Provider<Context> appContextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
      Provider<DvirUtil> dvirUtilProvider, Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider) {
    return new NetModule_CreateGsonFactory(appContextProvider, assetDbHelperProvider, driverDailyDbHelperProvider, dailyDocumentMediaDaoProvider, driverHistoryDbHelperProvider, dvirAreaDbHelperProvider, dvirFormDbHelperProvider, dvirFormMediaDbHelperProvider, dvirPointMediaDbHelperProvider, dvirUtilProvider, jobSiteDbHelperProvider, terminalDaoProvider, userDbHelperProvider, workOrderDbHelperProvider, workOrderMediaDbHelperProvider, parserUtilsProvider);
  }

  /**
   * Call path for callers that already hold the dependencies; it forwards them unchanged to
   * NetModule.createGson.
   */
  public static Gson createGson(Context appContext, AssetDbHelper assetDbHelper,
      DriverDailyDbHelper driverDailyDbHelper, DriverDailyDocumentMediaDao dailyDocumentMediaDao,
      DriverHistoryDbHelper driverHistoryDbHelper, DvirAreaDbHelper dvirAreaDbHelper,
      DvirFormDbHelper dvirFormDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper,
      DvirPointMediaDbHelper dvirPointMediaDbHelper, DvirUtil dvirUtil,
      JobSiteDbHelper jobSiteDbHelper, TerminalDao terminalDao, UserDbHelper userDbHelper,
      WorkOrderDbHelper workOrderDbHelper, WorkOrderMediaDbHelper workOrderMediaDbHelper,
      ParserUtils parserUtils) {
    // checkNotNullFromProvides throws a NullPointerException if NetModule.createGson returns null,
    // so callers of get() never receive a null Gson.
    return Preconditions.checkNotNullFromProvides(NetModule.createGson(appContext, assetDbHelper, driverDailyDbHelper, dailyDocumentMediaDao, driverHistoryDbHelper, dvirAreaDbHelper, dvirFormDbHelper, dvirFormMediaDbHelper, dvirPointMediaDbHelper, dvirUtil, jobSiteDbHelper, terminalDao, userDbHelper, workOrderDbHelper, workOrderMediaDbHelper, parserUtils));
  }
}
