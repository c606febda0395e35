/*
 * Builds the app's shared services, utilities, PDF creators, event streams, worker factory and
 * view models, each through a static method that takes its dependencies as parameters and returns
 * the finished object. Outputs of one method are inputs to others. For example, the CoroutineScope
 * and CoroutineDispatcherProvider made near the end feed the event streams, EventFactory,
 * SyncHelper and most utilities. VbusEvents is usually split into its changed and
 * connection-changed streams before it is handed on. In a few places a javax.inject Provider is
 * taken instead of the object itself, so the instance is fetched only when get() is called. The
 * view model methods return the ViewModel base type, which is also the value type of the
 * class-keyed Provider map that VtViewModelFactory receives.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkerFactory;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.datatransfer.transfer.CanEmailTransferViewModel;
import com.solnonia.drivertraq.dialogs.DriverLogFormViewModel;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralViewModel;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationViewModel;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialogViewModel;
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel;
import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.drivertraq.util.DefaultCredentialValidator;
import com.solnonia.drivertraq.viewlog.LogFragmentViewModel;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.main_activity.SplashFragmentViewModel;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailViewModel;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesViewModel;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.di.factories.VtViewModelFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.LocationUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.VtWorkerFactory;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

/**
 * Abstract and holding only static members, so it is never instantiated and keeps no state. The
 * methods that call new return a fresh object on every call. Whether callers share one instance
 * depends on how these methods are invoked, not on this class. A few methods return objects the
 * platform or Firebase already hold, such as SharedPreferences, Resources, system services,
 * AccountManager and Crashlytics.
 */
public abstract class AppModule {

    /**
     * ApplicationState receives 22 collaborators, including the whole VehicleEvents and VbusEvents
     * objects rather than single streams. It needs UserSessionFactory, which needs
     * HosAlgUpdateManagerFactory, so building it pulls in most of the utilities in this class.
     * Many later methods take ApplicationState as input, among them AccountCreator,
     * BorderCrossingUtil, PositionCoreUtil, every PDF creator and most view models. None of those
     * may become a direct input here without creating a construction loop.
     */
    static ApplicationState providesApplicationState(
            Context context,
            AccountPropertyApiRequest accountPropertyApiRequest,
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope scope,
            CoroutineDispatcherProvider dispatcherProvider,
            AppUtils appUtils,
            AssetStatusUtil assetStatusUtil,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            EquipmentUtil equipmentUtil,
            EventFactory eventFactory,
            FirebaseCrashlytics firebaseCrashlytics,
            IntegrationPointsPublisher integrationPointsPublisher,
            LoggedInUserDbHelper loggedInUserDbHelper,
            SharedPreferences sharedPreferences,
            SyncHelper syncHelper,
            UserDbHelper userDbHelper,
            UserSessionFactory userSessionFactory,
            VehicleEvents vehicleEvents,
            VbusEvents vbusEvents,
            VtDevicePreferences vtDevicePreferences) {

        // Arguments mirror the parameter list one for one. When a dependency is added, insert it
        // at the same position here and in the ApplicationState constructor. Neighbouring
        // arguments of the same type would otherwise be swapped without a compile error.
        return new ApplicationState(
                context,
                accountPropertyApiRequest,
                accountGeneral,
                accountPropertyUtil,
                scope,
                dispatcherProvider,
                appUtils,
                assetStatusUtil,
                driverDailyUtil,
                driverHistoryDbHelper,
                equipmentUtil,
                eventFactory,
                firebaseCrashlytics,
                integrationPointsPublisher,
                loggedInUserDbHelper,
                sharedPreferences,
                syncHelper,
                userDbHelper,
                userSessionFactory,
                vehicleEvents,
                vbusEvents,
                vtDevicePreferences);
    }

    /**
     * Returns the package's default preferences file. The same file is given to ApplicationState
     * and to VtDevicePreferences, so values written through one are visible through the other.
     */
    static SharedPreferences providesApplicationPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Resources come from the Context that is passed in. UserSessionFactory takes this Resources
     * object directly, while other methods here call getResources or getString on the Context
     * themselves.
     */
    static Resources providesResources(Context context) {
        return context.getResources();
    }

    /**
     * AccountPropertyUtil combines its database helper with Gson and Crashlytics. It is an input
     * to ApplicationState, DriverDailyUtil, PositionCoreUtil, every PDF creator and several view
     * models, so it must stay free of those as inputs.
     */
    static AccountPropertyUtil providesAccountPropertyUtil(
            Context context,
            AccountPropertyDbHelper accountPropertyDbHelper,
            FirebaseCrashlytics firebaseCrashlytics,
            Gson gson) {
        return new AccountPropertyUtil(context, accountPropertyDbHelper, firebaseCrashlytics, gson);
    }

    /**
     * AppUtils takes the shared scope, CheckUtil, events and the two vbus streams. Its constructor
     * order differs from this parameter list: firebaseCrashlytics comes before
     * vtDevicePreferences, and the streams go last, connection-changed first. Follow the
     * constructor order, not the parameter order, when editing.
     */
    static AppUtils providesAppUtils(
            Context context,
            CoroutineScope scope,
            CheckUtil checkUtil,
            VtDevicePreferences vtDevicePreferences,
            EquipmentUtil equipmentUtil,
            EventFactory eventFactory,
            FirebaseCrashlytics firebaseCrashlytics,
            VbusEvents vbusEvents) {
        // CheckUtil is built from the two work-order database helpers in providesCheckUtil.
        // Building AppUtils therefore also requires WorkOrderDbHelper and WorkOrderCheckDbHelper.
        return new AppUtils(
                context,
                scope,
                checkUtil,
                firebaseCrashlytics,
                vtDevicePreferences,
                equipmentUtil,
                eventFactory,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * AccountCreator takes ApplicationState, four API request objects, the authenticator and
     * SyncHelper, so it can only be built after ApplicationState exists. Among these methods, only
     * providesSplashFragmentViewModel consumes it.
     */
    static AccountCreator provideAccountCreator(Context context,
                                                AccountGeneral accountGeneral,
                                                ApplicationState applicationState,
                                                VtDevicePreferences vtDevicePreferences,
                                                AccountDetailsApiRequest accountDetailsApiRequest,
                                                AccountPropertyApiRequest accountPropertyApiRequest,
                                                MyUserApiRequest myUserApiRequest,
                                                UserApiRequest userApiRequest,
                                                UserDbHelper userDbHelper,
                                                SolnoNiaServerAuthenticator solnoNiaServerAuthenticator,
                                                SyncHelper syncHelper) {
        return new AccountCreator(
                context,
                accountGeneral,
                applicationState,
                vtDevicePreferences,
                accountDetailsApiRequest,
                accountPropertyApiRequest,
                myUserApiRequest,
                userApiRequest,
                userDbHelper,
                solnoNiaServerAuthenticator,
                syncHelper);
    }

    /**
     * Both strings are read from resources once, when the authenticator is built. The constructor
     * takes api_login before api_accept_eula. Because both are Strings, a swap would still
     * compile, so keep this order.
     */
    static SolnoNiaServerAuthenticator provideAuthenticator(Context context, AppUtils appUtils, OkHttpHelper okHttpHelper) {
        return new SolnoNiaServerAuthenticator(appUtils,
                okHttpHelper,
                context.getResources().getString(R.string.api_login),
                context.getResources().getString(R.string.api_accept_eula));
    }

    /**
     * The constructor puts scope second, then AssetDbHelper, the Room AssetStatusDao and the
     * request object, and the dispatcher provider last. AssetStatusUtil is an input to
     * ApplicationState and BroadcastHandlerFactory.
     */
    static AssetStatusUtil provideAssetStatusUtil(
            Context context,
            AssetDbHelper assetDbHelper,
            AssetStatusDao assetStatusDao,
            AssetStatusApiRequest assetStatusApiRequest,
            CoroutineScope scope,
            CoroutineDispatcherProvider dispatcherProvider) {
        return new AssetStatusUtil(context, scope, assetDbHelper, assetStatusDao, assetStatusApiRequest, dispatcherProvider);
    }

    /**
     * The request object arrives as a Provider, so CanDataTransferUtil obtains it only when it
     * calls get(), not at construction. Only the vbus changed stream is passed.
     * PdfCertifiedLogCreator brings in the full PDF chain: three log creators and, under them, the
     * DVIR and unidentified-driver creators.
     */
    static CanDataTransferUtil providesCanDataTransferUtil(
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            Context context,
            ApplicationState applicationState,
            FirebaseCrashlytics firebaseCrashlytics,
            VtDevicePreferences vtDevicePreferences,
            CoroutineDispatcherProvider dispatcherProvider,
            Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider,
            FmcsaApiRequest fmcsaApiRequest,
            PdfCertifiedLogCreator pdfCertifiedLogCreator,
            UserUtils userUtils,
            VbusEvents vbusEvents) {
        return new CanDataTransferUtil(
                accountGeneral,
                accountPropertyUtil,
                context,
                applicationState,
                firebaseCrashlytics,
                vtDevicePreferences,
                dispatcherProvider,
                driversWhoHaveDrivenVehicleApiRequestProvider,
                fmcsaApiRequest,
                pdfCertifiedLogCreator,
                userUtils,
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * CheckUtil depends only on the two work-order database helpers. Its single consumer in this
     * class is AppUtils.
     */
    static CheckUtil providesCheckUtil(WorkOrderDbHelper workOrderDbHelper, WorkOrderCheckDbHelper workOrderCheckDbHelper) {
        return new CheckUtil(workOrderDbHelper, workOrderCheckDbHelper);
    }

    /**
     * EmailUtil needs only the Context. SendEmailViewModel is the one method here that takes it.
     */
    static EmailUtil providesEmailUtil(Context context) {
        return new EmailUtil(context);
    }

    /**
     * EventFactory takes DriverEvents whole but VbusEvents as its two streams, connection-changed
     * first. EventFactory is an input to AppUtils, ApplicationState, EquipmentUtil and many view
     * models. Adding any of those as an EventFactory input would create a construction loop unless
     * it were passed as a Provider.
     */
    static EventFactory provideEventFactory(CoroutineScope scope,
                                            CoroutineDispatcherProvider dispatcherProvider,
                                            DriverEvents driverEvents,
                                            VbusEvents vbusEvents) {
        return new EventFactory(
                scope,
                dispatcherProvider,
                driverEvents,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * LocationUtils is built from the Context alone.
     */
    static LocationUtils provideLocationUtils(Context context) {
        return new LocationUtils(context);
    }

    /**
     * StateBoundariesUtil gets the RxJava SchedulerProvider first and Resources rather than the
     * whole Context. BorderCrossingUtil and HistoryChangeDialogViewModel consume it.
     */
    static StateBoundariesUtil provideStateBoundariesUtil(Context context,
                                                          SchedulerProvider schedulerProvider) {
        return new StateBoundariesUtil(schedulerProvider, context.getResources());
    }

    /**
     * The constructor takes scope first and applicationState second, the reverse of this parameter
     * list; the rest keep their order. BorderCrossingUtil depends on ApplicationState, so it must
     * not become an input to ApplicationState.
     */
    static BorderCrossingUtil provideBorderCrossingUtil(
            ApplicationState applicationState,
            CoroutineScope scope,
            VtDevicePreferences vtDevicePreferences,
            DriverDailyUtil driverDailyUtil,
            DriverStatusSender driverStatusSender,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            StateBoundariesUtil stateBoundariesUtil,
            SyncHelper syncHelper) {
        return new BorderCrossingUtil(
                scope,
                applicationState,
                vtDevicePreferences,
                driverDailyUtil,
                driverStatusSender,
                eventFactory,
                activityInitializerFactory,
                stateBoundariesUtil,
                syncHelper);
    }

    /**
     * PositionCoreUtil gets a Room TerminalDao and both vbus streams, connection-changed before
     * changed. This is the same order used for AppUtils and EventFactory.
     */
    static PositionCoreUtil providePositionCoreUtil(
            Context context,
            CoroutineScope scope,
            ApplicationState applicationState,
            AccountPropertyUtil accountPropertyUtil,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            TerminalDao terminalDao,
            VbusEvents vbusEvents) {
        return new PositionCoreUtil(
                context,
                scope,
                applicationState,
                accountPropertyUtil,
                eventFactory,
                activityInitializerFactory,
                terminalDao,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * The media string resource is resolved here with getString and passed first. DvirUtil takes
     * ParserUtils only through a Provider, so ParserUtils is built when DvirUtil first asks for
     * it.
     */
    static ParserUtils provideParserUtils(Context context,
                                          OkHttpHelper okHttpHelper,
                                          DvirSignatureMediaDbHelper dvirSignatureMediaDbHelper) {
        return new ParserUtils(context.getString(R.string.api_media), okHttpHelper, dvirSignatureMediaDbHelper);
    }

    /**
     * UserUtils depends only on UserDbHelper and AccountGeneral. That keeps it near the bottom of
     * the graph, where DriverDailyUtil, DvirUtil, the PDF creators and several view models can use
     * it.
     */
    static UserUtils providesUserUtils(UserDbHelper userDbHelper,
                                       AccountGeneral accountGeneral) {
        return new UserUtils(userDbHelper, accountGeneral);
    }

    /**
     * VtDevicePreferences gets the package name read from the Context, plus the default
     * SharedPreferences from providesApplicationPreferences.
     */
    static VtDevicePreferences providesVtDevicePreferences(
            Context context,
            SharedPreferences sharedPreferences) {
        return new VtDevicePreferences(context, context.getPackageName(), sharedPreferences);
    }

    /**
     * providesDriverDailyUtil takes an EquipmentUtil directly. EquipmentUtil therefore receives
     * DriverDailyUtil only as a Provider, which lets EquipmentUtil be built first and look up
     * DriverDailyUtil later through get(). Only the vbus changed stream is passed.
     */
    static EquipmentUtil providesEquipmentUtil(CoroutineScope scope,
                                               AssetDbHelper assetDbHelper,
                                               DvirFormDbHelper dvirFormDbHelper,
                                               EventFactory eventFactory,
                                               SyncHelper syncHelper,
                                               Provider<DriverDailyUtil> driverDailyUtilProvider,
                                               VbusEvents vbusEvents) {
        return new EquipmentUtil(
                scope,
                assetDbHelper,
                dvirFormDbHelper,
                eventFactory,
                syncHelper,
                driverDailyUtilProvider,
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * The constructor order differs from the parameter list. equipmentUtil, userUtils and
     * syncHelper come before eldMalfunctionDbHelper, and driverDailyDbHelper goes last.
     */
    static DriverDailyUtil providesDriverDailyUtil(Context context,
                                                   AccountPropertyUtil accountPropertyUtil,
                                                   DriverDailyDbHelper driverDailyDbHelper,
                                                   EldMalfunctionDbHelper eldMalfunctionDbHelper,
                                                   EquipmentUtil equipmentUtil,
                                                   SyncHelper syncHelper,
                                                   UserUtils userUtils) {
        return new DriverDailyUtil(
                context,
                accountPropertyUtil,
                equipmentUtil,
                userUtils,
                syncHelper,
                eldMalfunctionDbHelper,
                driverDailyDbHelper);
    }

    /**
     * The ConnectivityManager is looked up in the system service registry and cast from Object.
     * NetworkUtils consumes it.
     */
    static ConnectivityManager providesConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The result is typed as the CredentialValidator interface, with DefaultCredentialValidator as
     * the implementation. Callers that ask for a CredentialValidator never name the concrete
     * class.
     */
    static CredentialValidator providesCredentialValidator(Context context,
                                                           AccountGeneral accountGeneral,
                                                           VtDevicePreferences vtDevicePreferences,
                                                           UserPreferenceDbHelper userPreferenceDbHelper,
                                                           SolnoNiaServerAuthenticator solnoNiaServerAuthenticator) {
        // DefaultCredentialValidator receives no Context, so the preference key for the driver PIN
        // has to be resolved from resources here and passed in as a String.
        String pinPreferenceKey = context.getString(R.string.key_prefs_driver_pin);

        return new DefaultCredentialValidator(
                accountGeneral,
                vtDevicePreferences,
                pinPreferenceKey,
                userPreferenceDbHelper,
                solnoNiaServerAuthenticator);
    }

    /**
     * WifiManager is taken from the application context, which Android requires for WIFI_SERVICE
     * so the manager is not tied to a shorter-lived Context.
     */
    static WifiManager providesWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * NetworkUtils wraps the two managers from the methods above. CanEmailTransferViewModel is its
     * consumer here.
     */
    static NetworkUtils providesNetworkUtils(ConnectivityManager cm, WifiManager wm) {
        return new NetworkUtils(cm, wm);
    }

    /**
     * Four inputs arrive as Providers: AccountPropertyUtil, ApplicationState, DvirApiRequest and
     * ParserUtils. DvirUtil resolves each one on get() rather than at construction. DvirUtil is
     * itself an input to every PDF creator and to IntegrationPointsDvirHelper.
     */
    static DvirUtil providesDvirUtil(Context context,
                                     UserUtils userUtils,
                                     SyncHelper syncHelper,
                                     AssetDbHelper assetDbHelper,
                                     DvirAreaDbHelper dvirAreaDbHelper,
                                     DvirDbHelper dvirDbHelper,
                                     DvirFormDbHelper dvirFormDbHelper,
                                     DvirPointDbHelper dvirPointDbHelper,
                                     VtDevicePreferences vtDevicePreferences,
                                     Provider<AccountPropertyUtil> accountPropertyUtilProvider,
                                     Provider<ApplicationState> applicationStateProvider,
                                     AppUtils appUtils,
                                     CoroutineDispatcherProvider dispatcherProvider,
                                     Provider<DvirApiRequest> dvirApiRequestProvider,
                                     Provider<ParserUtils> parserUtilsProvider,
                                     VbusEvents vbusEvents) {
        // The constructor moves dispatcherProvider to fourth place, after syncHelper. Only the
        // vbus changed stream is passed.
        return new DvirUtil(
                context,
                userUtils,
                syncHelper,
                dispatcherProvider,
                assetDbHelper,
                dvirAreaDbHelper,
                dvirDbHelper,
                dvirFormDbHelper,
                dvirPointDbHelper,
                vtDevicePreferences,
                accountPropertyUtilProvider,
                applicationStateProvider,
                appUtils,
                dvirApiRequestProvider,
                parserUtilsProvider,
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * CanOutputFilePdfCreator takes the eleven inputs shared by the PDF creators, then
     * CanUnidentifiedOutputFilePdfCreator and both vbus streams, connection-changed first.
     * PdfCertifiedLogCreator consumes it.
     */
    static CanOutputFilePdfCreator providesCanOutputFilePdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope scope,
            ApplicationState applicationState,
            VtDevicePreferences vtDevicePreferences,
            CoroutineDispatcherProvider dispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            UserUtils userUtils,
            CanUnidentifiedOutputFilePdfCreator canUnidentifiedOutputFilePdfCreator,
            VbusEvents vbusEvents) {
        return new CanOutputFilePdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                scope,
                applicationState,
                vtDevicePreferences,
                dispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                userUtils,
                canUnidentifiedOutputFilePdfCreator,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * The unidentified-driver creator takes only the eleven shared PDF inputs, in the same order
     * as the DVIR creators, with no vbus stream. CanOutputFilePdfCreator embeds it.
     */
    static CanUnidentifiedOutputFilePdfCreator providesCanUnidentifiedOutputFilePdfCreator(Context context,
                                                                                           AppUtils appUtils,
                                                                                           AccountPropertyUtil accountPropertyUtil,
                                                                                           CoroutineScope scope,
                                                                                           ApplicationState applicationState,
                                                                                           VtDevicePreferences vtDevicePreferences,
                                                                                           CoroutineDispatcherProvider dispatcherProvider,
                                                                                           DriverDailyUtil driverDailyUtil,
                                                                                           DvirUtil dvirUtil,
                                                                                           EquipmentUtil equipmentUtil,
                                                                                           UserUtils userUtils) {
        return new CanUnidentifiedOutputFilePdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                scope,
                applicationState,
                vtDevicePreferences,
                dispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                userUtils);
    }

    /**
     * The HTML daily log creator embeds DvirHtmlPdfCreator, placed between driverDailyUtil and
     * dvirUtil. Of the two vbus streams, it receives only the connection-changed one.
     */
    static DailyLogHtmlPdfCreator providesDailyLogHtmlPdfCreator(
            Context context,
            AppUtils appUtils,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope scope,
            ApplicationState applicationState,
            VtDevicePreferences vtDevicePreferences,
            CoroutineDispatcherProvider dispatcherProvider,
            DriverDailyUtil driverDailyUtil,
            DvirHtmlPdfCreator dvirHtmlPdfCreator,
            DvirUtil dvirUtil,
            EquipmentUtil equipmentUtil,
            UserUtils userUtils,
            VbusEvents vbusEvents) {
        return new DailyLogHtmlPdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                scope,
                applicationState,
                vtDevicePreferences,
                dispatcherProvider,
                driverDailyUtil,
                dvirHtmlPdfCreator,
                dvirUtil,
                equipmentUtil,
                userUtils,
                vbusEvents.getVbusConnectionChangedEvents());
    }

    /**
     * This is the counterpart of the HTML creator. It embeds DvirPdfCreator and a TerminalDao
     * placed after equipmentUtil, and it receives only the vbus changed stream.
     */
    static DailyLogPdfCreator providesDailyLogPdfCreator(Context context,
                                                         AppUtils appUtils,
                                                         AccountPropertyUtil accountPropertyUtil,
                                                         CoroutineScope scope,
                                                         ApplicationState applicationState,
                                                         VtDevicePreferences vtDevicePreferences,
                                                         CoroutineDispatcherProvider dispatcherProvider,
                                                         DriverDailyUtil driverDailyUtil,
                                                         DvirPdfCreator dvirPdfCreator,
                                                         DvirUtil dvirUtil,
                                                         EquipmentUtil equipmentUtil,
                                                         TerminalDao terminalDao,
                                                         UserUtils userUtils,
                                                         VbusEvents vbusEvents) {
        return new DailyLogPdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                scope,
                applicationState,
                vtDevicePreferences,
                dispatcherProvider,
                driverDailyUtil,
                dvirPdfCreator,
                dvirUtil,
                equipmentUtil,
                terminalDao,
                userUtils,
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * PdfCertifiedLogCreator combines the CAN output, HTML daily log and plain daily log creators
     * with DvirUtil and the malfunction helper. Building it requires the whole chain of creators
     * above. CanDataTransferUtil and PdfCertifiedLogViewModel consume it.
     */
    static PdfCertifiedLogCreator providesPdfCertifiedLogCreator(CanOutputFilePdfCreator canOutputFilePdfCreator,
                                                                 DailyLogHtmlPdfCreator dailyLogHtmlPdfCreator,
                                                                 DailyLogPdfCreator dailyLogPdfCreator,
                                                                 DvirUtil dvirUtil,
                                                                 EldMalfunctionDbHelper eldMalfunctionDbHelper,
                                                                 CoroutineDispatcherProvider dispatcherProvider) {
        return new PdfCertifiedLogCreator(
                canOutputFilePdfCreator,
                dailyLogHtmlPdfCreator,
                dailyLogPdfCreator,
                dvirUtil,
                eldMalfunctionDbHelper,
                dispatcherProvider);
    }

    /**
     * The HTML DVIR creator is a leaf of the PDF chain. It takes only the eleven shared inputs, in
     * the order the constructor expects.
     */
    static DvirHtmlPdfCreator providesDvirHtmlPdfCreator(Context context,
                                                         AppUtils appUtils,
                                                         AccountPropertyUtil accountPropertyUtil,
                                                         CoroutineScope scope,
                                                         ApplicationState applicationState,
                                                         VtDevicePreferences vtDevicePreferences,
                                                         CoroutineDispatcherProvider dispatcherProvider,
                                                         DriverDailyUtil driverDailyUtil,
                                                         DvirUtil dvirUtil,
                                                         EquipmentUtil equipmentUtil,
                                                         UserUtils userUtils) {
        return new DvirHtmlPdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                scope,
                applicationState,
                vtDevicePreferences,
                dispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                userUtils);
    }

    /**
     * The plain DVIR creator mirrors the HTML one, with the same eleven inputs in the same order.
     * DailyLogPdfCreator embeds it.
     */
    static DvirPdfCreator providesDvirPdfCreator(Context context,
                                                 AppUtils appUtils,
                                                 AccountPropertyUtil accountPropertyUtil,
                                                 CoroutineScope scope,
                                                 ApplicationState applicationState,
                                                 VtDevicePreferences vtDevicePreferences,
                                                 CoroutineDispatcherProvider dispatcherProvider,
                                                 DriverDailyUtil driverDailyUtil,
                                                 DvirUtil dvirUtil,
                                                 EquipmentUtil equipmentUtil,
                                                 UserUtils userUtils) {
        return new DvirPdfCreator(
                context,
                appUtils,
                accountPropertyUtil,
                scope,
                applicationState,
                vtDevicePreferences,
                dispatcherProvider,
                driverDailyUtil,
                dvirUtil,
                equipmentUtil,
                userUtils);
    }

    /**
     * This wrapper depends only on the connection-status database helper, which RemoveAccountTask
     * also receives.
     */
    static DeviceManagerConnectionStatusUtil providesDeviceManagerConnectionStatusUtil(
            DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper) {
        return new DeviceManagerConnectionStatusUtil(deviceManagerConnectionStatusDbHelper);
    }

    /**
     * Like ApplicationState, EldEventActions receives VbusEvents whole, together with
     * UnidentifiedDriverEvents and DriverStatusSender. The history-change, missing-location and
     * log fragment view models take it.
     */
    static EldEventActions providesEldEventActions(Context context,
                                                   CoroutineScope scope,
                                                   ApplicationState applicationState,
                                                   FirebaseCrashlytics firebaseCrashlytics,
                                                   VtDevicePreferences vtDevicePreferences,
                                                   DriverDailyUtil driverDailyUtil,
                                                   DriverHistoryDbHelper driverHistoryDbHelper,
                                                   DriverStatusSender driverStatusSender,
                                                   EldMalfunctionDbHelper eldMalfunctionDbHelper,
                                                   EventFactory eventFactory,
                                                   SyncHelper syncHelper,
                                                   UnidentifiedDriverEvents unidentifiedDriverEvents,
                                                   VbusEvents vbusEvents) {
        return new EldEventActions(
                context,
                scope,
                applicationState,
                firebaseCrashlytics,
                vtDevicePreferences,
                driverDailyUtil,
                driverHistoryDbHelper,
                driverStatusSender,
                eldMalfunctionDbHelper,
                eventFactory,
                syncHelper,
                unidentifiedDriverEvents,
                vbusEvents);
    }

    /**
     * getInstance returns the Crashlytics instance of the default Firebase app, so Firebase must
     * be initialised before this is called.
     */
    static FirebaseCrashlytics providesFirebaseCrashlytics() {
        return FirebaseCrashlytics.getInstance();
    }

    /**
     * IntegrationPointsPublisher needs only the Context, EquipmentUtil and device preferences. It
     * is an input to ApplicationState, ActivityInitializerFactory and HosAlgUpdateManagerFactory.
     */
    static IntegrationPointsPublisher providesIntegrationPointsPublisher(Context context,
                                                                         EquipmentUtil equipmentUtil,
                                                                         VtDevicePreferences vtDevicePreferences) {
        return new IntegrationPointsPublisher(context, equipmentUtil, vtDevicePreferences);
    }

    /**
     * This helper joins DVIR form storage with DvirUtil and EquipmentUtil. It needs all three
     * before it can be built.
     */
    static IntegrationPointsDvirHelper providesIntegrationPointsDvirHelper(DvirFormDbHelper dvirFormDbHelper,
                                                                           DvirUtil dvirUtil,
                                                                           EquipmentUtil equipmentUtil) {
        return new IntegrationPointsDvirHelper(dvirFormDbHelper, dvirUtil, equipmentUtil);
    }

    /**
     * SyncHelper shares the app scope and dispatcher provider and depends on nothing else here
     * besides AccountGeneral. Most utilities and view models take it, so adding heavier inputs
     * here risks construction loops.
     */
    static SyncHelper providesSyncHelper(Context context,
                                         AccountGeneral accountGeneral,
                                         CoroutineScope scope,
                                         CoroutineDispatcherProvider dispatcherProvider) {
        return new SyncHelper(
                context,
                accountGeneral,
                scope,
                dispatcherProvider);
    }

    /**
     * AccountManager.get returns the platform account manager for the given Context.
     */
    static AccountManager providesAccountManager(Context context) {
        return AccountManager.get(context);
    }

    /**
     * AccountGeneral wraps the Context and AccountManager. SyncHelper, UserUtils, the
     * authenticator chain and RemoveAccountTask all build on it.
     */
    static AccountGeneral providesAccountGeneral(Context context, AccountManager accountManager) {
        return new AccountGeneral(context, accountManager);
    }

    /**
     * HosAlgUpdateManagerFactory receives userUtils ahead of three streams: vehicle updated, vbus
     * changed, then vbus connection changed. The vbus order here is the reverse of AppUtils. If
     * the two vbus streams share a type, a swap would compile.
     */
    static HosAlgUpdateManagerFactory providesHosAlgUpdateManagerFactory(
            Context context,
            SyncHelper syncHelper,
            AccountPropertyUtil accountPropertyUtil,
            AppUtils appUtils,
            VtDevicePreferences vtDevicePreferences,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DriverCalcDbHelper driverCalcDbHelper,
            DriverStatusSender driverStatusSender,
            EventFactory eventFactory,
            ActivityInitializerFactory activityInitializerFactory,
            IntegrationPointsPublisher integrationPointsPublisher,
            CoroutineScope scope,
            VehicleEvents vehicleEvents,
            VbusEvents vbusEvents,
            UserUtils userUtils) {
        return new HosAlgUpdateManagerFactory(context,
                syncHelper,
                accountPropertyUtil,
                appUtils,
                vtDevicePreferences,
                driverDailyUtil,
                driverHistoryDbHelper,
                driverCalcDbHelper,
                driverStatusSender,
                eventFactory,
                activityInitializerFactory,
                integrationPointsPublisher,
                scope,
                userUtils,
                vehicleEvents.getVehicleUpdatedEvents(),
                vbusEvents.getVbusChangedEvents(),
                vbusEvents.getVbusConnectionChangedEvents());
    }

    /**
     * UserSessionFactory depends on HosAlgUpdateManagerFactory and is an input to
     * ApplicationState. Its vbus streams go changed first, then connection-changed, with scope
     * last.
     */
    static UserSessionFactory providesUserSessionFactory(
            AccountGeneral accountGeneral,
            UserPreferenceDbHelper userPreferenceDbHelper,
            AccountPropertyUtil accountPropertyUtil,
            Resources resources,
            HosAlgUpdateManagerFactory hosAlgUpdateManagerFactory,
            Context context,
            VtDevicePreferences vtDevicePreferences,
            DriverDailyDbHelper driverDailyDbHelper,
            DvirDbHelper dvirDbHelper,
            EventFactory eventFactory,
            SyncHelper syncHelper,
            UserUtils userUtils,
            VbusEvents vbusEvents,
            CoroutineScope scope) {
        return new UserSessionFactory(
                accountGeneral,
                userPreferenceDbHelper,
                accountPropertyUtil,
                resources,
                hosAlgUpdateManagerFactory,
                context,
                vtDevicePreferences,
                driverDailyDbHelper,
                dvirDbHelper,
                eventFactory,
                syncHelper,
                userUtils,
                vbusEvents.getVbusChangedEvents(),
                vbusEvents.getVbusConnectionChangedEvents(),
                scope);
    }

    /**
     * The four event-stream objects each take only the shared scope and dispatcher provider. That
     * puts them at the bottom of the graph, so they can be built before anything that reads from
     * them.
     */
    static DriverEvents providesDriverEvents(CoroutineScope scope,
                                             CoroutineDispatcherProvider dispatcherProvider) {
        return new DriverEvents(scope, dispatcherProvider);
    }

    static UnidentifiedDriverEvents providesUnidentifiedDriverEvents(CoroutineScope scope,
                                                                     CoroutineDispatcherProvider dispatcherProvider) {
        return new UnidentifiedDriverEvents(scope, dispatcherProvider);
    }

    /**
     * Most consumers in this class do not hold VbusEvents itself. They read getVbusChangedEvents
     * and getVbusConnectionChangedEvents from it.
     */
    static VbusEvents providesVbusEventsFactory(CoroutineScope scope,
                                                CoroutineDispatcherProvider dispatcherProvider) {
        return new VbusEvents(scope, dispatcherProvider);
    }

    static VehicleEvents providesVehicleEventsFactory(CoroutineScope scope,
                                                      CoroutineDispatcherProvider dispatcherProvider) {
        return new VehicleEvents(scope, dispatcherProvider);
    }

    /**
     * ActivityInitializerFactory needs the Context, device preferences and
     * IntegrationPointsPublisher. BorderCrossingUtil, PositionCoreUtil and
     * HosAlgUpdateManagerFactory take it.
     */
    static ActivityInitializerFactory providesActivityInitializerFactory(Context context,
                                                                         VtDevicePreferences vtDevicePreferences,
                                                                         IntegrationPointsPublisher integrationPointsPublisher) {
        return new ActivityInitializerFactory(context, vtDevicePreferences, integrationPointsPublisher);
    }

    /**
     * AnnotationUtil combines account properties with device preferences.
     */
    static AnnotationUtil providesAnnotationUtil(Context context,
                                                 AccountPropertyUtil accountPropertyUtil,
                                                 VtDevicePreferences vtDevicePreferences) {
        return new AnnotationUtil(context, accountPropertyUtil, vtDevicePreferences);
    }

    /**
     * The app-wide scope uses a SupervisorJob with no parent, so a failing child coroutine does
     * not cancel the scope or its other children.
     */
    static CoroutineScope provideApplicationCoroutineScope(CoroutineDispatcherProvider dispatcherProvider) {
        Job supervisorJob = SupervisorKt.SupervisorJob(null);
        // plus merges the job and the main dispatcher into one context. A coroutine launched on
        // this scope without its own dispatcher therefore runs on dispatcherProvider.getMain().
        CoroutineContext coroutineContext = supervisorJob.plus(dispatcherProvider.getMain());

        // The context already holds a Job, so the kotlinx CoroutineScope builder keeps the
        // supervisor job instead of adding a new plain Job.
        return CoroutineScopeKt.CoroutineScope(coroutineContext);
    }

    /**
     * The dispatcher provider is returned as its interface type, so consumers such as the event
     * streams and SyncHelper never depend on DefaultCoroutineDispatcherProvider.
     */
    static CoroutineDispatcherProvider provideCoroutineDispatcherProvider() {
        return new DefaultCoroutineDispatcherProvider();
    }

    /**
     * The RxJava scheduler provider is returned as its interface type too. StateBoundariesUtil is
     * its consumer here.
     */
    static SchedulerProvider provideSchedulerProvider() {
        return new DefaultSchedulerProvider();
    }

    /**
     * The NotificationManager is looked up in the system service registry from the given Context
     * and cast from Object.
     */
    static NotificationManager provideNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * BroadcastHandlerFactory takes ApplicationState, the database helpers, utilities, Gson and
     * SyncHelper. Its two vbus streams go last, connection-changed first.
     */
    static BroadcastHandlerFactory provideBroadcastHandlerFactory(
            Context context,
            ApplicationState applicationState,
            CoroutineScope scope,
            AccountPropertyUtil accountPropertyUtil,
            AssetDbHelper assetDbHelper,
            LoggedInUserDbHelper loggedInUserDbHelper,
            EquipmentUtil equipmentUtil,
            EventFactory eventFactory,
            DriverDailyUtil driverDailyUtil,
            DriverHistoryDbHelper driverHistoryDbHelper,
            AppUtils appUtils,
            AssetStatusUtil assetStatusUtil,
            UserUtils userUtils,
            Gson gson,
            SyncHelper syncHelper,
            VbusEvents vbusEvents) {
        return new BroadcastHandlerFactory(context,
                applicationState,
                scope,
                accountPropertyUtil,
                assetDbHelper,
                loggedInUserDbHelper,
                equipmentUtil,
                eventFactory,
                driverDailyUtil,
                driverHistoryDbHelper,
                appUtils,
                assetStatusUtil,
                userUtils,
                gson,
                syncHelper,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * The result is typed as WorkManager's WorkerFactory, with VtWorkerFactory as the
     * implementation. Its constructor places syncHelper after myUserApiRequest and receives
     * RemoveAccountTask already built.
     */
    static WorkerFactory providesWorkerFactory(
            AccountGeneral accountGeneral,
            AccountManager accountManager,
            VtDevicePreferences vtDevicePreferences,
            MessagingTokenApiRequest messagingTokenApiRequest,
            MyUserApiRequest myUserApiRequest,
            RemoveAccountTask removeAccountTask,
            VbusDataDbHelper vbusDataDbHelper,
            WebPageCacheInfoDao webPageCacheInfoDao,
            SyncHelper syncHelper,
            CoroutineDispatcherProvider dispatcherProvider) {
        return new VtWorkerFactory(
                accountGeneral,
                accountManager,
                vtDevicePreferences,
                messagingTokenApiRequest,
                myUserApiRequest,
                syncHelper,
                removeAccountTask,
                vbusDataDbHelper,
                webPageCacheInfoDao,
                dispatcherProvider);
    }

    /**
     * RemoveAccountTask receives a set of per-account database helpers, together with the Room
     * AppDatabase and AccountGeneral.
     */
    static RemoveAccountTask providesRemoveOldAccountsJob(
            AccountGeneral accountGeneral,
            AppDatabase appDatabase,
            DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper,
            DriverCalcDbHelper driverCalcDbHelper,
            DriverDailyDbHelper driverDailyDbHelper,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DvirDbHelper dvirDbHelper,
            DvirFormDbHelper dvirFormDbHelper,
            EldMalfunctionDbHelper eldMalfunctionDbHelper,
            UserPreferenceDbHelper userPreferenceDbHelper,
            VbusDataDbHelper vbusDataDbHelper,
            WorkOrderDbHelper workOrderDbHelper) {
        // A HashSet keeps no order, so RemoveAccountTask sees the helpers in unspecified order. An
        // object equal to one already present would be stored once.
        Set dbHelpers = new HashSet<>();
        // Only the helpers added here are handed over. To include another helper, it must be both
        // a parameter of this method and added to the set.
        dbHelpers.add(deviceManagerConnectionStatusDbHelper);
        dbHelpers.add(driverCalcDbHelper);
        dbHelpers.add(driverDailyDbHelper);
        dbHelpers.add(driverHistoryDbHelper);
        dbHelpers.add(dvirDbHelper);
        dbHelpers.add(dvirFormDbHelper);
        dbHelpers.add(eldMalfunctionDbHelper);
        dbHelpers.add(userPreferenceDbHelper);
        dbHelpers.add(vbusDataDbHelper);
        dbHelpers.add(workOrderDbHelper);

        return new RemoveAccountTask(dbHelpers, appDatabase, accountGeneral);
    }

    /**
     * VtViewModelFactory receives a map from view model class to Provider. A view model is created
     * through its Provider when it is requested, not when the factory is built.
     */
    static ViewModelProvider.Factory providesViewModelFactory(
            Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders) {
        return new VtViewModelFactory(viewModelProviders);
    }

    /**
     * SendEmailViewModel's constructor takes context before scope, the reverse of this parameter
     * list. Keep the constructor order when editing.
     */
    static ViewModel providesSendEmailViewModel(
            AccountGeneral accountGeneral,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineScope scope,
            Context context,
            ApplicationState applicationState,
            CoroutineDispatcherProvider dispatcherProvider,
            EmailUtil emailUtil,
            OkHttpHelper okHttpHelper,
            UserUtils userUtils) {
        return new SendEmailViewModel(
                accountGeneral,
                accountPropertyUtil,
                context,
                scope,
                applicationState,
                dispatcherProvider,
                emailUtil,
                okHttpHelper,
                userUtils);
    }

    /**
     * SwitchYardMovesViewModel receives the ApplicationComponent itself, plus ApplicationState,
     * scope, events and only the vbus changed stream.
     */
    static ViewModel providesSwitchYardMovesViewModel(
            ApplicationComponent applicationComponent,
            ApplicationState applicationState,
            CoroutineScope scope,
            EventFactory eventFactory,
            VbusEvents vbusEvents) {
        return new SwitchYardMovesViewModel(
                applicationComponent,
                applicationState,
                scope,
                eventFactory,
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * The constructor takes context before scope and applicationState. The CAN transfer work runs
     * through CanDataTransferUtil, and NetworkUtils is passed alongside it.
     */
    static ViewModel providesCanEmailTransferViewModel(AccountGeneral accountGeneral,
                                                       ApplicationState applicationState,
                                                       CoroutineScope scope,
                                                       Context context,
                                                       CanDataTransferUtil canDataTransferUtil,
                                                       CoroutineDispatcherProvider dispatcherProvider,
                                                       DriverHistoryDbHelper driverHistoryDbHelper,
                                                       NetworkUtils networkUtils,
                                                       UserUtils userUtils) {
        return new CanEmailTransferViewModel(accountGeneral,
                context,
                scope,
                applicationState,
                canDataTransferUtil,
                dispatcherProvider,
                driverHistoryDbHelper,
                networkUtils,
                userUtils);
    }

    /**
     * getForegroundSession is read once, while the view model is built, and passed in place of
     * ApplicationState. The view model keeps whatever session was in the foreground at that
     * moment.
     */
    static ViewModel providesOffDutyDeferralViewModel(ApplicationState applicationState,
                                                      DriverDailyUtil driverDailyUtil,
                                                      EventFactory eventFactory,
                                                      CoroutineScope scope,
                                                      VbusEvents vbusEvents) {
        return new CanOffDutyDeferralViewModel(eventFactory,
                driverDailyUtil,
                applicationState.getForegroundSession(),
                vbusEvents.getVbusChangedEvents(),
                scope);
    }

    /**
     * ApplicationState is used only to read the foreground session, which goes second to last; the
     * scope goes last. EldEventActions and StateBoundariesUtil are the inputs specific to this
     * dialog.
     */
    static ViewModel providesHistoryChangeDialogViewModel(Context context,
                                                          ApplicationState applicationState,
                                                          DriverDailyUtil driverDailyUtil,
                                                          AccountPropertyUtil accountPropertyUtil,
                                                          EldEventActions eldEventActions,
                                                          EquipmentUtil equipmentUtil,
                                                          StateBoundariesUtil stateBoundariesUtil,
                                                          SyncHelper syncHelper,
                                                          VtDevicePreferences vtDevicePreferences,
                                                          EventFactory eventFactory,
                                                          CoroutineScope scope,
                                                          VbusEvents vbusEvents) {
        return new HistoryChangeDialogViewModel(context,
                eldEventActions,
                eventFactory,
                vtDevicePreferences,
                driverDailyUtil,
                accountPropertyUtil,
                equipmentUtil,
                stateBoundariesUtil,
                syncHelper,
                vbusEvents.getVbusChangedEvents(),
                applicationState.getForegroundSession(),
                scope);
    }

    /**
     * This view model also takes the session that is in the foreground at creation time, plus the
     * Room document DAO, with scope placed second.
     */
    static ViewModel providesDriverDocumentListViewModel(ApplicationState applicationState,
                                                         DriverDailyDocumentDao driverDailyDocumentDao,
                                                         CoroutineScope scope) {
        return new DriverDocumentViewModel(applicationState.getForegroundSession(), scope, driverDailyDocumentDao);
    }

    /**
     * This view model takes the foreground session at creation time and only the vbus changed
     * stream.
     */
    static ViewModel providesDriverLogFormDialogViewModel(Context context,
                                                          DriverDailyUtil driverDailyUtil,
                                                          EventFactory eventFactory,
                                                          VbusEvents vbusEvents,
                                                          ApplicationState applicationState,
                                                          CoroutineScope scope) {
        return new DriverLogFormViewModel(context,
                driverDailyUtil,
                eventFactory,
                vbusEvents.getVbusChangedEvents(),
                applicationState.getForegroundSession(),
                scope);
    }

    /**
     * The missing-location view model receives the ApplicationComponent, EldEventActions and the
     * foreground session read at creation time.
     */
    static ViewModel providesEventMissingLocationViewModel(Context context,
                                                           ApplicationComponent applicationComponent,
                                                           EldEventActions eldEventActions,
                                                           ApplicationState applicationState,
                                                           CoroutineScope scope) {
        return new EventMissingLocationViewModel(context,
                applicationComponent,
                eldEventActions,
                applicationState.getForegroundSession(),
                scope);
    }

    /**
     * The log fragment view model takes the foreground session at creation time as its first
     * argument, then scope, the driver utilities, events, SyncHelper and the vbus changed stream.
     */
    static ViewModel providesLogFragmentViewModel(ApplicationState applicationState,
                                                  CoroutineScope scope,
                                                  DriverDailyUtil driverDailyUtil,
                                                  DriverStatusSender driverStatusSender,
                                                  EldEventActions eldEventActions,
                                                  EventFactory eventFactory,
                                                  SyncHelper syncHelper,
                                                  VbusEvents vbusEvents) {
        return new LogFragmentViewModel(
                applicationState.getForegroundSession(),
                scope,
                driverDailyUtil,
                driverStatusSender,
                eldEventActions,
                eventFactory,
                syncHelper,
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * Unlike the dialog view models, this one receives ApplicationState whole, not a snapshot of
     * the foreground session.
     */
    static ViewModel providesPdfCertifiedLogViewModel(ApplicationState applicationState,
                                                      FirebaseCrashlytics firebaseCrashlytics,
                                                      EventFactory eventFactory,
                                                      PdfCertifiedLogCreator pdfCertifiedLogCreator,
                                                      VbusEvents vbusEvents) {
        return new PdfCertifiedLogViewModel(applicationState,
                firebaseCrashlytics,
                eventFactory,
                pdfCertifiedLogCreator,
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * SplashFragmentViewModel is the only consumer of AccountCreator in this class, so building it
     * pulls in the authenticator and the account API requests. Its constructor order, led by
     * accountCreator, differs from this parameter list.
     */
    static ViewModel providesSplashFragmentViewModel(ApplicationState applicationState,
                                                     AccountGeneral accountGeneral,
                                                     UserUtils userUtils,
                                                     AccountCreator accountCreator,
                                                     Context context,
                                                     AccountPropertyUtil accountPropertyUtil,
                                                     UserPreferenceDbHelper userPreferenceDbHelper,
                                                     VtDevicePreferences vtDevicePreferences,
                                                     CoroutineDispatcherProvider dispatcherProvider,
                                                     SyncHelper syncHelper) {
        return new SplashFragmentViewModel(
                accountCreator,
                accountGeneral,
                accountPropertyUtil,
                context,
                applicationState,
                vtDevicePreferences,
                dispatcherProvider,
                syncHelper,
                userPreferenceDbHelper,
                userUtils);
    }
}
