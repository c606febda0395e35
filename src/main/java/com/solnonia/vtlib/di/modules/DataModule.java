/*
 * Supplies the data layer objects of a Dagger graph: the content resolver, the Room database and
 * its DAOs, SQLite helper objects built from a Context, and the sync classes. Each sync joins an
 * API request object, a local store, account utilities and a RequestMetricDao. Dagger reads each
 * method's parameters and calls the providers for those parameters first, so helpers feed other
 * helpers and both feed the syncs. No method carries a scope annotation, so Dagger calls the
 * method again at every injection point. Any sharing of one object across requests therefore
 * depends on the callee, not on this module.
 */
package com.solnonia.vtlib.di.modules;

import android.content.ContentResolver;
import android.content.Context;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.Module;
import dagger.Provides;

/**
 * Abstract, with only static provider methods, so Dagger never needs an instance of the module to
 * call them. Every parameter type, such as Context and the API request classes, has to be bound in
 * the component that installs this module, or the graph does not compile.
 */
@Module
public abstract class DataModule {

    @Provides
    static ContentResolver provideContentResolver(Context context) {
        // The resolver comes from the injected Context, so it follows whichever Context the
        // component binds.
        return context.getContentResolver();
    }

    @Provides
    static AppDatabase provideRoomDatabase(Context context) {
        // Goes through the companion getDatabase of the Kotlin AppDatabase class. Because this
        // method is unscoped, whether callers share one database instance is decided by
        // getDatabase, not by Dagger.
        return AppDatabase.Companion.getDatabase(context);
    }

    /**
     * Each DAO provider asks Dagger for an AppDatabase first, so every DAO request also runs
     * provideRoomDatabase and its getDatabase call.
     */
    @Provides
    static RequestDataMetricDao provideRequestDataMetricDao(AppDatabase appDatabase) {
        return appDatabase.requestDataMetricDao();
    }

    @Provides
    static DriverStatusDao provideDriverStatusDao(AppDatabase appDatabase) {
        return appDatabase.driverStatusDao();
    }

    /**
     * The Context-only helpers here are built with new on each request, so two classes that inject
     * the same helper type receive separate objects.
     */
    @Provides
    static AccountPropertyDbHelper provideAccountPropertyDbHelper(Context context) {
        return new AccountPropertyDbHelper(context);
    }

    @Provides
    static AssetDbHelper provideAssetDbHelper(Context context) {
        return new AssetDbHelper(context);
    }

    @Provides
    static DeviceManagerConnectionStatusDbHelper provideDeviceManagerConnectionStatusDbHelper(Context context) {
        return new DeviceManagerConnectionStatusDbHelper(context);
    }

    @Provides
    static DriverCalcDbHelper provideDriverCalcDbHelper(Context context) {
        return new DriverCalcDbHelper(context);
    }

    @Provides
    static DriverDailyDbHelper provideDriverDailyDbHelper(Context context) {
        return new DriverDailyDbHelper(context);
    }

    @Provides
    static DriverDailyDocumentMediaDao provideDriverDailyDocumentMediaDbHelper(AppDatabase appDatabase) {
        // Returns the document media DAO taken from the Room database; no Context-based helper is
        // built here.
        return appDatabase.driverDailyDocumentMediaDao();
    }

    @Provides
    static DriverDailyDocumentDao provideDriverDailyDocumentDao(AppDatabase appDatabase) {
        return appDatabase.driverDailyDocumentDao();
    }

    @Provides
    static AssetStatusDao providesAssetDao(AppDatabase appDatabase) {
        // Supplies the Room AssetStatusDao; AssetDbHelper above is a separate object built from a
        // Context and is the one AssetSync receives.
        return appDatabase.assetStatusDao();
    }

    @Provides
    static DriverDailyDocumentWithMediaDao provideDriverDailyDocumentWithMediaDao(AppDatabase appDatabase) {
        // Assembled by hand from the database itself plus three DAOs obtained by calling the
        // database directly, not through the DAO providers in this module. The read-only DAO has
        // no provider of its own here, so this is the only place it enters the graph.
        return new DriverDailyDocumentWithMediaDao(appDatabase,
                appDatabase.driverDailyDocumentDao(),
                appDatabase.driverDailyDocumentMediaDao(),
                appDatabase.driverDailyDocumentReadOnlyDao());
    }


    @Provides
    static DriverHistoryDbHelper provideDriverHistoryDbHelper(Context context) {
        return new DriverHistoryDbHelper(context);
    }

    @Provides
    static DvirSignatureMediaDbHelper provideDvirSignatureMediaDbHelper(Context context) {
        return new DvirSignatureMediaDbHelper(context);
    }

    /**
     * DvirDbHelper heads a chain: it needs DvirFormDbHelper, which needs DvirAreaDbHelper and
     * DvirFormMediaDbHelper, and DvirAreaDbHelper needs DvirPointDbHelper, which needs
     * DvirPointMediaDbHelper. Dagger builds the chain leaves first whatever order the methods
     * appear in. A new constructor argument that points back up this chain would form a cycle, and
     * Dagger rejects that at compile time.
     */
    @Provides
    static DvirDbHelper provideDvirDbHelper(Context context, DvirFormDbHelper dvirFormDbHelper,
                                            DvirSignatureMediaDbHelper dvirSignatureMediaDbHelper,
                                            AccountGeneral accountGeneral) {
        // Also needs AccountGeneral and the signature media helper, each resolved separately for
        // this one call.
        return new DvirDbHelper(context, dvirFormDbHelper, dvirSignatureMediaDbHelper, accountGeneral);
    }

    @Provides
    static DvirAreaDbHelper provideDvirAreaDbHelper(Context context, DvirPointDbHelper dvirPointDbHelper) {
        // Each area helper gets its own point helper. Since nothing is scoped, the form, form
        // record and form template helpers each end up with their own area, point and point media
        // helpers.
        return new DvirAreaDbHelper(context, dvirPointDbHelper);
    }

    @Provides
    static DvirFormMediaDbHelper provideDvirFormMediaDbHelper(Context context) {
        return new DvirFormMediaDbHelper(context);
    }

    @Provides
    static DvirPointMediaDbHelper provideDvirPointMediaDbHelper(Context context) {
        return new DvirPointMediaDbHelper(context);
    }

    @Provides
    static DvirFormDbHelper provideDvirFormDbHelper(Context context,
                                                    DvirAreaDbHelper dvirAreaDbHelper,
                                                    DvirFormMediaDbHelper dvirFormMediaDbHelper) {
        // Takes the area helper and the form media helper; both are fresh objects built for this
        // one form helper.
        return new DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper);
    }

    @Provides
    static DvirFormRecordDbHelper provideDvirFormRecordDbHelper(Context context,
                                                                DvirAreaDbHelper dvirAreaDbHelper,
                                                                DvirFormMediaDbHelper dvirFormMediaDbHelper) {
        // Same inputs as the form helper. Requesting a record helper therefore builds a second,
        // independent area and media tree, even inside a graph that also holds a DvirDbHelper.
        return new DvirFormRecordDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper);
    }

    @Provides
    static DvirFormTemplateDbHelper provideDvirFormTemplateDbHelper(Context context,
                                                                    DvirAreaDbHelper dvirAreaDbHelper,
                                                                    DvirFormMediaDbHelper dvirFormMediaDbHelper) {
        // Same shape as the record helper, and it also gets its own area and form media helpers on
        // every call.
        return new DvirFormTemplateDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper);
    }

    @Provides
    static DvirPointDbHelper provideDvirPointDbHelper(Context context, DvirPointMediaDbHelper dvirPointMediaDbHelper) {
        // The point helper depends only on the point media helper, which needs nothing but a
        // Context, so this is where the inspection chain ends.
        return new DvirPointDbHelper(context, dvirPointMediaDbHelper);
    }

    @Provides
    static EldMalfunctionDbHelper provideEldMalfunctionDbHelper(Context context) {
        return new EldMalfunctionDbHelper(context);
    }

    @Provides
    static JobSiteDbHelper provideJobSiteDbHelper(Context context) {
        return new JobSiteDbHelper(context);
    }

    @Provides
    static RequestMetricDao provideRequestMetricDao(AppDatabase appDatabase) {
        // Every sync provider below takes this DAO, so each sync causes its own call to
        // provideRoomDatabase.
        return appDatabase.requestMetricDao();
    }

    @Provides
    static FailedResourceSyncDbHelper provideFailedResourceSyncDbHelper(Context context) {
        // Injected into DriverDailySync and DvirSync below, each of which receives its own
        // instance.
        return new FailedResourceSyncDbHelper(context);
    }

    @Provides
    static TerminalDao provideTerminalDao(AppDatabase appDatabase) {
        // TerminalSync stores through this Room DAO rather than through a Context-based helper.
        return appDatabase.terminalDao();
    }

    @Provides
    static UnassignedInterEventDao provideUnassignedInterEventDao(AppDatabase appDatabase) {
        return appDatabase.unassignedInterEventDao();
    }

    @Provides
    static UserDbHelper provideUserDbHelper(Context context) {
        return new UserDbHelper(context);
    }

    @Provides
    static UserPreferenceDbHelper provideUserPreferenceDbHelper(Context context) {
        return new UserPreferenceDbHelper(context);
    }

    @Provides
    static VbusDataDbHelper provideVbusDataDbHelper(Context context) {
        return new VbusDataDbHelper(context);
    }

    @Provides
    static WebPageCacheInfoDao provideWebPageCacheInfoDao(AppDatabase appDatabase) {
        return appDatabase.webPageCacheInfoDao();
    }

    @Provides
    static LoggedInUserDbHelper provideLoggedInUserDbHelper(Context context) {
        return new LoggedInUserDbHelper(context);
    }

    @Provides
    static WorkOrderMediaDbHelper provideWorkOrderMediaDbHelper(Context context) {
        return new WorkOrderMediaDbHelper(context);
    }

    @Provides
    static WorkOrderDbHelper provideWorkOrderDbHelper(Context context, WorkOrderMediaDbHelper workOrderMediaDbHelper) {
        // The work order helper is built with a media helper made just for it, so it shares no
        // media helper object with other classes.
        return new WorkOrderDbHelper(context, workOrderMediaDbHelper);
    }

    @Provides
    static WorkOrderCheckDbHelper provideWorkOrderCheckDbHelper(Context context) {
        return new WorkOrderCheckDbHelper(context);
    }

    /**
     * Each sync provider forwards its parameters to the constructor in the order they are
     * declared. Every one takes Context, AccountGeneral, AccountPropertyUtil and a
     * RequestMetricDao, plus the API request and local store for its resource. Changing a sync
     * constructor means changing the matching provider here in step.
     */
    @Provides
    static AccountPropertySync provideAccountPropertySync(Context context,
                                                          AccountGeneral accountGeneral,
                                                          AccountPropertyApiRequest apiReq,
                                                          AccountPropertyDbHelper dbHelper,
                                                          AccountPropertyUtil accountPropertyUtil,
                                                          RequestMetricDao dao) {

        // Gets both AccountPropertyDbHelper and AccountPropertyUtil; the two are separate objects.
        return new AccountPropertySync(context, accountGeneral, apiReq, dbHelper, accountPropertyUtil, dao);
    }

    @Provides
    static AssetSync provideAssetSync(Context context,
                                      ApplicationState appState,
                                      AccountGeneral accountGeneral,
                                      AccountPropertyUtil accountPropertyUtil,
                                      AssetApiRequest apiReq,
                                      AssetDbHelper dbHelper,
                                      DriverDailyUtil ddUtil, RequestMetricDao dao) {

        // Beyond the common inputs, it takes ApplicationState and DriverDailyUtil, and it stores
        // through AssetDbHelper, not AssetStatusDao.
        return new AssetSync(context, appState, accountGeneral, accountPropertyUtil, apiReq, dbHelper, ddUtil, dao);
    }

    @Provides
    static DriverCalcSync provideDriverCalcSync(Context context, AccountGeneral accountGeneral,
                                                AccountPropertyUtil accountPropertyUtil,
                                                DriverCalcApiRequest apiReq, DriverCalcDbHelper dbHelper,
                                                DriverHistoryDbHelper historyDbHelper, RequestMetricDao dao) {

        // Receives the calc helper and a history helper. That history helper is a separate
        // instance from the one DriverHistorySync gets.
        return new DriverCalcSync(context, accountGeneral, accountPropertyUtil, apiReq, dbHelper, historyDbHelper, dao);
    }


    @Provides
    static DriverDailyDocumentSync provideDriverDailyDocumentSync(Context context,
                                                                  AccountGeneral accountGeneral,
                                                                  AccountPropertyUtil accountPropertyUtil,
                                                                  DriverDailyDocumentWithMediaApiRequest apiReq,
                                                                  DriverDailyDocumentWithMediaDao dao, RequestMetricDao requestMetricDao) {
        // Asking for this sync runs provideDriverDailyDocumentWithMediaDao, so the hand-assembled
        // combined DAO is built anew for it.
        return new DriverDailyDocumentSync(context, accountGeneral, accountPropertyUtil, apiReq, dao, requestMetricDao);
    }

    @Provides
    static DriverDailySync provideDriverDailySync(Context context, ApplicationState appState, AccountGeneral
            accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverDailyApiRequest apiReq, DriverDailyDbHelper dbHelper, RequestMetricDao dao, DriverDailyUtil driverDailyUtil, FailedResourceSyncDbHelper failedResourceSyncDbHelper) {

        // Takes ApplicationState, DriverDailyUtil and a failed-resource helper in addition to the
        // common inputs and its own API request and helper.
        return new DriverDailySync(context, appState, accountGeneral, accountPropertyUtil, apiReq, dbHelper, dao, driverDailyUtil, failedResourceSyncDbHelper);
    }

    @Provides
    static DriverHistorySync provideDriverHistorySync(Context context, ApplicationState appState, AccountGeneral
            accountGeneral, AccountPropertyUtil accountPropertyUtil, DriverHistoryApiRequest apiReq, DriverHistoryDbHelper historyDbHelper, RequestMetricDao dao) {

        return new DriverHistorySync(context, appState, accountGeneral, accountPropertyUtil, apiReq, historyDbHelper, dao);
    }

    @Provides
    static DvirFormRecordSync provideDvirFormRecordSync(Context context, AccountGeneral accountGeneral,
                                                        AccountPropertyUtil accountPropertyUtil,
                                                        DvirFormApiRequest apiReq, DvirFormRecordDbHelper helper, RequestMetricDao dao) {

        // Shares the DvirFormApiRequest type with the template sync but stores through the form
        // record helper.
        return new DvirFormRecordSync(context, accountGeneral, accountPropertyUtil, apiReq, helper, dao);
    }

    @Provides
    static DvirFormTemplateSync provideDvirFormTemplateSync(Context context, AccountGeneral accountGeneral,
                                                            AccountPropertyUtil accountPropertyUtil,
                                                            DvirFormApiRequest apiReq,
                                                            DvirFormTemplateDbHelper dbHelper, RequestMetricDao dao) {

        // Stores through the template helper, which brings its own area and form media tree.
        return new DvirFormTemplateSync(context, accountGeneral, accountPropertyUtil, apiReq, dbHelper, dao);
    }

    @Provides
    static DvirSync provideDvirSync(Context context, ApplicationState applicationState, AccountGeneral accountGeneral,
                                    AccountPropertyUtil accountPropertyUtil, DvirApiRequest dvirApiRequest,
                                    DvirDbHelper dvirDbHelper, DvirFormRecordDbHelper
                                            dvirFormRecordDbHelper, RequestMetricDao dao, FailedResourceSyncDbHelper failedResourceSyncDbHelper) {
        // Receives both a DvirDbHelper, with the full form, area and point chain, and a separate
        // form record helper. One request for this sync therefore builds two independent area
        // trees.
        return new DvirSync(context, applicationState, accountGeneral, accountPropertyUtil, dvirApiRequest, dvirDbHelper, dvirFormRecordDbHelper, dao, failedResourceSyncDbHelper);
    }

    @Provides
    static EldMalfunctionSync provideEldMalfuctionSync(Context context, AccountGeneral accountGeneral,
                                                       AccountPropertyUtil accountPropertyUtil,
                                                       EldMalfunctionApiRequest apiReq,
                                                       EldMalfunctionDbHelper helper, RequestMetricDao dao) {

        // Only the common inputs plus the malfunction API request and helper.
        return new EldMalfunctionSync(context, accountGeneral, accountPropertyUtil, apiReq, helper, dao);
    }

    @Provides
    static JobSiteSync provideJobSiteSync(Context context, AccountGeneral accountGeneral,
                                          AccountPropertyUtil accountPropertyUtil,
                                          JobSiteApiRequest apiReq, JobSiteDbHelper jobSiteDbHelper, RequestMetricDao dao) {

        return new JobSiteSync(context, accountGeneral, accountPropertyUtil, apiReq, jobSiteDbHelper, dao);
    }

    @Provides
    static TerminalSync provideTerminalSync(Context context, AccountGeneral accountGeneral,
                                            AccountPropertyUtil accountPropertyUtil,
                                            TerminalApiRequest apiReq, TerminalDao terminalDao, RequestMetricDao dao) {

        // Gets TerminalDao where the other syncs get a Context-based helper.
        return new TerminalSync(context, accountGeneral, accountPropertyUtil, apiReq, terminalDao, dao);
    }

    @Provides
    static UserSync provideUserSync(Context context, AccountGeneral accountGeneral,
                                    AccountPropertyUtil accountPropertyUtil,
                                    UserApiRequest apiReq, UserDbHelper userDbHelper, RequestMetricDao dao) {

        return new UserSync(context, accountGeneral, accountPropertyUtil, apiReq, userDbHelper, dao);
    }

    @Provides
    static UserPreferenceSync provideUserPreferenceSync(Context context, AccountGeneral accountGeneral,
                                                        AccountPropertyUtil accountPropertyUtil,
                                                        UserPreferenceApiRequest apiReq,
                                                        UserPreferenceDbHelper userPreferenceDbHelper, RequestMetricDao dao) {

        return new UserPreferenceSync(context, accountGeneral, accountPropertyUtil, apiReq, userPreferenceDbHelper, dao);
    }

    @Provides
    static VbusDataSync provideVbusDataSync(Context context, AccountGeneral accountGeneral,
                                            AccountPropertyUtil accountPropertyUtil,
                                            VbusDataApiRequest apiRequest,
                                            VbusDataDbHelper dbHelper, VtDevicePreferences vtDevicePreferences, RequestMetricDao dao) {

        // The only sync here that also takes VtDevicePreferences.
        return new VbusDataSync(context, accountGeneral, accountPropertyUtil, apiRequest, dbHelper, vtDevicePreferences, dao);
    }

    @Provides
    static WorkOrderSync provideWorkOrderSync(Context context, ApplicationState appState, AccountGeneral accountGeneral,
                                              AccountPropertyUtil accountPropertyUtil, AppUtils appUtils, UserUtils user,
                                              WorkOrderApiRequest apiReq, WorkOrderDbHelper dbHelper, JobSiteDbHelper
                                                      jobSiteDbHelper, RequestMetricDao dao) {

        // The widest sync: it also takes ApplicationState, AppUtils and UserUtils. Besides its own
        // work order helper, it gets a JobSiteDbHelper that is separate from the one JobSiteSync
        // receives.
        return new WorkOrderSync(context, appState, accountGeneral, accountPropertyUtil, appUtils, user, apiReq, dbHelper, jobSiteDbHelper, dao);
    }
}
