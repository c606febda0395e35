/*
 * Wires the app's object graph and hands it out. builder() collects the VtApplication, build()
 * checks that it was given, and the ApplicationComponentImpl constructor runs initialize(), which
 * creates one Provider per binding from providers made earlier, so each field must be assigned
 * before a later line passes it on. Three bindings that sit in cycles start as DelegateFactory
 * placeholders and are filled later in initialize(). Accessors and inject methods only call get(),
 * so objects are built on first request. Android types are injected through a
 * DispatchingAndroidInjector keyed by class, and child-component builders hold the graph and read
 * from its providers.
 */
package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.datatransfer.transfer.CanEmailTransferViewModel;
import com.solnonia.drivertraq.dialogs.DriverLogFormViewModel;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursPresenter;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralViewModel;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationViewModel;
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialogViewModel;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment_MembersInjector;
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment_MembersInjector;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment;
import com.solnonia.drivertraq.dvir.DvirHistoryPresenter;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment_MembersInjector;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity;
import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;
import com.solnonia.drivertraq.viewlog.LogFragmentViewModel;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.main_activity.SplashFragmentViewModel;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.hos_integration.receivers.HosIntegrationReceiver;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;
import com.solnonia.vtlib.authentication.StartMainActivity;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailViewModel;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesViewModel;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAccountCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideApplicationCoroutineScopeFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAssetStatusUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAuthenticatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideBorderCrossingUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideBroadcastHandlerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideCoroutineDispatcherProviderFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideEventFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideLocationUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideParserUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidePositionCoreUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideSchedulerProviderFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideStateBoundariesUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountGeneralFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountPropertyUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesActivityInitializerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAnnotationUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAppUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesApplicationPreferencesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesApplicationStateFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanDataTransferUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanEmailTransferViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanOutputFilePdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCheckUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesConnectivityManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDailyLogHtmlPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDailyLogPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverDailyUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverDocumentListViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverEventsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverLogFormDialogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirHtmlPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEldEventActionsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEmailUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEquipmentUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEventMissingLocationViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesFirebaseCrashlyticsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesHistoryChangeDialogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesHosAlgUpdateManagerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesIntegrationPointsDvirHelperFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesIntegrationPointsPublisherFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesLogFragmentViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesNetworkUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesOffDutyDeferralViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesPdfCertifiedLogCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesPdfCertifiedLogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesRemoveOldAccountsJobFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesResourcesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSendEmailViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSplashFragmentViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSwitchYardMovesViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSyncHelperFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesUnidentifiedDriverEventsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesUserSessionFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesUserUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVbusEventsFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVehicleEventsFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesViewModelFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVtDevicePreferencesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesWifiManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesWorkerFactoryFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAccountPropertyDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAccountPropertySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAssetDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAssetSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideContentResolverFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverCalcDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverCalcSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverHistoryDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverHistorySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverStatusDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirAreaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormRecordDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormRecordSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormTemplateDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormTemplateSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirPointDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirPointMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirSignatureMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideEldMalfuctionSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideEldMalfunctionDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideFailedResourceSyncDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideJobSiteDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideJobSiteSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideLoggedInUserDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestDataMetricDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestMetricDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRoomDatabaseFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideTerminalDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideTerminalSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUnassignedInterEventDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserPreferenceDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserPreferenceSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideVbusDataDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideVbusDataSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWebPageCacheInfoDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderCheckDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvidesAssetDaoFactory;
import com.solnonia.vtlib.di.modules.NetModule_CreateGsonFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideAccountDetailsApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideAuthenticationInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideDataUsageInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideDriverStatusSenderFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideFmcsaApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideMessagingTokenApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideMyUserApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideOkHttpClientFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideOkHttpHelperFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideReceivedCookiesInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideSolnoNiaExceptionParserFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideTerminalApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideUserApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideUserPreferenceApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAccountPropertyApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAssetApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAssetStatusApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverCalcApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyDocumentApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverHistoryApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverStatusApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirFormApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirFormHistoryApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesEldMalfunctionApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesJobSiteApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesVbusDataApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesWorkOrderApiRequestFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesHandlerFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesHandlerThreadFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusCoreFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusDataReaderFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusManagerFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusProcessingFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVtAccountFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.UnidentifiedDriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.fcm.FcmService;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.form.perform.DvirSummaryFragment;
import com.solnonia.vtlib.form.perform.DvirSummaryFragment_MembersInjector;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.okhttp.AuthenticationInterceptor;
import com.solnonia.vtlib.okhttp.DataUsageInterceptor;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.okhttp.ReceivedCookiesInterceptor;
import com.solnonia.vtlib.preferences.HosPreferenceFragment;
import com.solnonia.vtlib.preferences.HosPreferenceFragment_MembersInjector;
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
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.services.service_vbus.VbusService;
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
import com.solnonia.vtlib.sync.syncadapter.Sync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.sync.syncadapter.Sync_MembersInjector;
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
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import java.util.Collections;
import java.util.Map;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The application graph over AppModule, NetModule, DataModule and VbusServiceModule, written by hand in the
 * shape Dagger generates (Dagger's processor does not run in this build). Bindings of AppModule, NetModule and
 * VbusServiceModule are single instances (DoubleCheck); DataModule bindings and the ViewModels are built per
 * request. The app is the Context of the graph.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerApplicationComponent {
  // The constructor is private, so the component is reached only through builder().
  private DaggerApplicationComponent() {
  }

  // Each call returns a fresh Builder. Every graph it builds keeps its own DoubleCheck instances,
  // so two graphs would hold two separate sets of singletons.
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }

  // Collects the one required input, the application. Callers see only the
  // ApplicationComponent.Builder interface.
  private static final class Builder implements ApplicationComponent.Builder {
    /**
     * Stays null until app() is called; build() refuses to continue while it is null.
     */
    private VtApplication app;

    @Override
    public Builder app(VtApplication app) {
      // Preconditions.checkNotNull throws NullPointerException for a null app, so a null never
      // reaches the graph.
      this.app = Preconditions.checkNotNull(app);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      // Throws IllegalStateException naming VtApplication if app() was never called, before any
      // provider exists.
      Preconditions.checkBuilderRequirement(app, VtApplication.class);
      // Every build() creates a new graph; calling it twice gives two graphs with separate
      // singleton instances.
      return new ApplicationComponentImpl(app);
    }
  }

  // Keeps every binding as a Provider field, so accessors, inject methods, the per-class injectors
  // and the child components all read the same graph.
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    /**
     * The application is the graph's Context through contextProvider, and the child-component
     * presenters also receive it directly.
     */
    private final VtApplication app;

    /**
     * InstanceFactory wraps the existing app object, so get() always returns app and never creates
     * anything.
     */
    private Provider<Context> contextProvider;

    /**
     * Lets bindings such as the EventMissingLocation and SwitchYardMoves view models receive this
     * very component as a dependency.
     */
    private Provider<ApplicationComponent> applicationComponentProvider;

    /**
     * A map from view-model class to provider, handed to the ViewModelProvider.Factory. Providers
     * in it are not called until a view model is asked for.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    /**
     * Each get() yields a map of the three interceptor singletons, keyed by their classes.
     */
    private Provider<Map<Class<?>, Interceptor>> mapOfClassOfAndInterceptorProvider;

    private Provider<AccountManager> accountManagerProvider;

    private Provider<AccountGeneral> accountGeneralProvider;

    private Provider<SolnoNiaExceptionParser> solnoNiaExceptionParserProvider;

    /**
     * Typed as plain Interceptor so it can sit as a value in the interceptor map next to the other
     * two.
     */
    private Provider<Interceptor> authenticationInterceptorProvider;

    /**
     * Not wrapped in DoubleCheck, so this class caches nothing from it. Every Room DAO binding
     * below is created from this provider.
     */
    private Provider<AppDatabase> appDatabaseProvider;

    private Provider<RequestDataMetricDao> requestDataMetricDaoProvider;

    private Provider<SharedPreferences> sharedPreferencesProvider;

    private Provider<VtDevicePreferences> vtDevicePreferencesProvider;

    private Provider<Interceptor> dataUsageInterceptorProvider;

    private Provider<Interceptor> receivedCookiesInterceptorProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

    private Provider<OkHttpHelper> okHttpHelperProvider;

    private Provider<AssetDbHelper> assetDbHelperProvider;

    private Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

    private Provider<DriverDailyDocumentMediaDao> driverDailyDocumentMediaDaoProvider;

    private Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

    private Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

    private Provider<DvirPointDbHelper> dvirPointDbHelperProvider;

    private Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

    private Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

    private Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

    private Provider<UserDbHelper> userDbHelperProvider;

    private Provider<UserUtils> userUtilsProvider;

    /**
     * The application coroutine scope. Many helpers below take it, and getApplicationScope()
     * returns it.
     */
    private Provider<CoroutineScope> coroutineScopeProvider;

    private Provider<SyncHelper> syncHelperProvider;

    private Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider;

    private Provider<DvirDbHelper> dvirDbHelperProvider;

    private Provider<AccountPropertyDbHelper> accountPropertyDbHelperProvider;

    private Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider;

    private Provider<AccountPropertyUtil> accountPropertyUtilProvider;

    private Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider;

    private Provider<WorkOrderDbHelper> workOrderDbHelperProvider;

    private Provider<WorkOrderCheckDbHelper> workOrderCheckDbHelperProvider;

    private Provider<CheckUtil> checkUtilProvider;

    private Provider<DriverEvents> driverEventsProvider;

    private Provider<VbusEvents> vbusEventsProvider;

    private Provider<EventFactory> eventFactoryProvider;

    private Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

    private Provider<DriverDailyUtil> driverDailyUtilProvider;

    /**
     * Set up as a DelegateFactory placeholder, like applicationStateProvider, and filled once the
     * real EquipmentUtil binding is built.
     */
    private Provider<EquipmentUtil> equipmentUtilProvider;

    private Provider<AppUtils> appUtilsProvider;

    private Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

    private Provider<ParserUtils> parserUtilsProvider;

    private Provider<DvirApiRequest> dvirApiRequestProvider;

    private Provider<DvirUtil> dvirUtilProvider;

    private Provider<JobSiteDbHelper> jobSiteDbHelperProvider;

    private Provider<TerminalDao> terminalDaoProvider;

    /**
     * Also a DelegateFactory placeholder; the real Gson binding is filled in midway through
     * initialize().
     */
    private Provider<Gson> gsonProvider;

    private Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

    private Provider<AssetStatusDao> assetStatusDaoProvider;

    private Provider<AssetStatusApiRequest> assetStatusApiRequestProvider;

    private Provider<AssetStatusUtil> assetStatusUtilProvider;

    private Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

    private Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

    private Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider;

    private Provider<Resources> resourcesProvider;

    private Provider<DriverCalcDbHelper> driverCalcDbHelperProvider;

    private Provider<DriverStatusApiRequest> driverStatusApiRequestProvider;

    private Provider<ConnectivityManager> connectivityManagerProvider;

    private Provider<WifiManager> wifiManagerProvider;

    private Provider<NetworkUtils> networkUtilsProvider;

    private Provider<DriverStatusDao> driverStatusDaoProvider;

    private Provider<DriverStatusSender> driverStatusSenderProvider;

    private Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

    private Provider<VehicleEvents> vehicleEventsProvider;

    private Provider<HosAlgUpdateManagerFactory> hosAlgUpdateManagerFactoryProvider;

    private Provider<UserSessionFactory> userSessionFactoryProvider;

    /**
     * Starts as a DelegateFactory because bindings created before the real ApplicationState
     * provider already need a reference to it.
     */
    private Provider<ApplicationState> applicationStateProvider;

    private Provider<AccountDetailsApiRequest> accountDetailsApiRequestProvider;

    private Provider<TerminalApiRequest> terminalApiRequestProvider;

    private Provider<RequestMetricDao> requestMetricDaoProvider;

    private Provider<TerminalSync> terminalSyncProvider;

    private Provider<MyUserApiRequest> myUserApiRequestProvider;

    private Provider<UserApiRequest> userApiRequestProvider;

    private Provider<SolnoNiaServerAuthenticator> solnoNiaServerAuthenticatorProvider;

    private Provider<AccountCreator> accountCreatorProvider;

    private Provider<AccountPropertySync> accountPropertySyncProvider;

    private Provider<AnnotationUtil> annotationUtilProvider;

    private Provider<DvirFormApiRequest> dvirFormApiRequestProvider;

    private Provider<DvirFormTemplateDbHelper> dvirFormTemplateDbHelperProvider;

    private Provider<DvirFormTemplateSync> dvirFormTemplateSyncProvider;

    private Provider<AssetApiRequest> assetApiRequestProvider;

    private Provider<AssetSync> assetSyncProvider;

    private Provider<SchedulerProvider> schedulerProviderProvider;

    private Provider<StateBoundariesUtil> stateBoundariesUtilProvider;

    private Provider<BorderCrossingUtil> borderCrossingUtilProvider;

    private Provider<BroadcastHandlerFactory> broadcastHandlerFactoryProvider;

    private Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider;

    private Provider<FmcsaApiRequest> fmcsaApiRequestProvider;

    private Provider<CanUnidentifiedOutputFilePdfCreator> canUnidentifiedOutputFilePdfCreatorProvider;

    private Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider;

    private Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider;

    private Provider<DailyLogHtmlPdfCreator> dailyLogHtmlPdfCreatorProvider;

    private Provider<DvirPdfCreator> dvirPdfCreatorProvider;

    private Provider<DailyLogPdfCreator> dailyLogPdfCreatorProvider;

    private Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider;

    private Provider<CanDataTransferUtil> canDataTransferUtilProvider;

    private Provider<ContentResolver> contentResolverProvider;


    private Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider;

    private Provider<DeviceManagerConnectionStatusUtil> deviceManagerConnectionStatusUtilProvider;

    private Provider<DriverHistoryApiRequest> driverHistoryApiRequestProvider;

    private Provider<DriverHistorySync> driverHistorySyncProvider;

    private Provider<DriverCalcApiRequest> driverCalcApiRequestProvider;

    private Provider<DriverCalcSync> driverCalcSyncProvider;

    private Provider<DriverDailyApiRequest> driverDailyApiRequestProvider;

    private Provider<DriverDailyDocumentDao> driverDailyDocumentDaoProvider;

    private Provider<DriverDailyDocumentDtoApiRequest> driverDailyDocumentDtoApiRequestProvider;

    private Provider<DriverDailyDocumentWithMediaApiRequest> driverDailyDocumentWithMediaApiRequestProvider;

    private Provider<DriverDailyDocumentWithMediaDao> driverDailyDocumentWithMediaDaoProvider;

    private Provider<DriverDailyDocumentSync> driverDailyDocumentSyncProvider;

    private Provider<DriverDailySync> driverDailySyncProvider;

    private Provider<DvirFormHistoryApiRequest> dvirFormHistoryApiRequestProvider;

    private Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider;

    private Provider<DvirFormRecordSync> dvirFormRecordSyncProvider;

    private Provider<DvirSync> dvirSyncProvider;

    private Provider<UnidentifiedDriverEvents> unidentifiedDriverEventsProvider;

    private Provider<EldEventActions> eldEventActionsProvider;

    private Provider<EldMalfunctionApiRequest> eldMalfunctionApiRequestProvider;

    private Provider<EldMalfunctionSync> eldMalfunctionSyncProvider;

    private Provider<EmailUtil> emailUtilProvider;

    private Provider<HandlerThread> handlerThreadProvider;

    private Provider<Handler> handlerProvider;

    /**
     * Not memoized. It is built from applicationStateProvider, and every vehicle-bus factory below
     * that takes it receives the provider rather than a fixed session.
     */
    private Provider<IUserSession> iUserSessionProvider;

    private Provider<IntegrationPointsDvirHelper> integrationPointsDvirHelperProvider;

    private Provider<JobSiteApiRequest> jobSiteApiRequestProvider;

    private Provider<JobSiteSync> jobSiteSyncProvider;

    private Provider<LocationUtils> locationUtilsProvider;

    private Provider<MessagingTokenApiRequest> messagingTokenApiRequestProvider;


    private Provider<PositionCoreUtil> positionCoreUtilProvider;

    private Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

    private Provider<RemoveAccountTask> removeAccountTaskProvider;

    private Provider<UnassignedInterEventDao> unassignedInterEventDaoProvider;

    private Provider<UserPreferenceApiRequest> userPreferenceApiRequestProvider;

    private Provider<UserPreferenceSync> userPreferenceSyncProvider;

    private Provider<UserSync> userSyncProvider;

    private Provider<VbusDataReaderFactory> vbusDataReaderFactoryProvider;

    private Provider<VbusManagerFactory> vbusManagerFactoryProvider;

    private Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider;

    private Provider<VbusProcessingFactory> vbusProcessingFactoryProvider;

    private Provider<VbusCoreFactory> vbusCoreFactoryProvider;

    private Provider<VbusDataApiRequest> vbusDataApiRequestProvider;

    private Provider<VbusDataSync> vbusDataSyncProvider;

    /**
     * Each view-model provider is typed as Provider<ViewModel> so it fits as a value in the
     * class-keyed map; none is wrapped in DoubleCheck.
     */
    private Provider<ViewModel> canEmailTransferViewModelProvider;

    private Provider<ViewModel> canOffDutyDeferralViewModelProvider;

    private Provider<ViewModel> driverDocumentViewModelProvider;

    private Provider<ViewModel> driverLogFormViewModelProvider;

    private Provider<ViewModel> eventMissingLocationViewModelProvider;

    private Provider<ViewModel> historyChangeDialogViewModelProvider;

    private Provider<ViewModel> logFragmentViewModelProvider;

    private Provider<ViewModel> pdfCertifiedLogViewModelProvider;

    private Provider<ViewModel> sendEmailViewModelProvider;

    private Provider<ViewModel> splashFragmentViewModelProvider;

    private Provider<ViewModel> switchYardMovesViewModelProvider;

    /**
     * The one ViewModelProvider.Factory of the graph, handed to fragments and activities by the
     * injectors below.
     */
    private Provider<ViewModelProvider.Factory> factoryProvider;

    private Provider<WebPageCacheInfoDao> webPageCacheInfoDaoProvider;

    private Provider<WorkOrderApiRequest> workOrderApiRequestProvider;

    private Provider<WorkOrderSync> workOrderSyncProvider;

    private Provider<WorkerFactory> workerFactoryProvider;

    /**
     * The constructor wires everything before returning, so no accessor can run on a half-built
     * graph.
     */
    private ApplicationComponentImpl(VtApplication app) {
      this.app = app;
      initialize();
    }

    /**
     * Only calls create, provider and setDelegate, never get(), so no object is built during
     * construction. That is what allows the three placeholders and this-references to work. It is
     * also why line order matters: a provider field read before it is assigned would be passed on
     * as null.
     */
    private void initialize() {
      // InstanceFactory.create rejects a null instance, so a null app would fail here as well.
      this.contextProvider = InstanceFactory.<Context>create(app);
      // Handing out this during construction works because the provider only returns the reference
      // when get() is called, and nothing in initialize() calls get().
      this.applicationComponentProvider = InstanceFactory.<ApplicationComponent>create(this);
      // Placeholder whose get() throws IllegalStateException until setDelegate fills it. The cycle
      // it breaks: dvirUtil takes applicationStateProvider, the Gson binding takes
      // dvirUtilProvider, and accountPropertyApiRequest, which ApplicationState needs, takes
      // gsonProvider.
      this.applicationStateProvider = new DelegateFactory<>();
      // driverDailyUtil receives this placeholder before the real binding exists. The real
      // EquipmentUtil binding in turn takes driverDailyUtilProvider, so the two refer to each
      // other through this delegate.
      this.equipmentUtilProvider = new DelegateFactory<>();
      // accountPropertyUtil takes this placeholder. The real Gson binding takes dvirUtilProvider,
      // which depends on accountPropertyUtilProvider, which closes a loop that only a delegate can
      // break.
      this.gsonProvider = new DelegateFactory<>();
      // DoubleCheck.provider memoizes: the first get() calls the wrapped factory and later calls
      // return that same object, with locking so that concurrent first calls still yield one
      // instance.
      this.accountManagerProvider = DoubleCheck.provider(AppModule_ProvidesAccountManagerFactory.create(contextProvider));
      // Takes the AccountManager singleton from the line above, so that line must come first.
      this.accountGeneralProvider = DoubleCheck.provider(AppModule_ProvidesAccountGeneralFactory.create(contextProvider, accountManagerProvider));
      // Has no inputs. The authentication interceptor and the OkHttp helper share this one parser.
      this.solnoNiaExceptionParserProvider = DoubleCheck.provider(NetModule_ProvideSolnoNiaExceptionParserFactory.create());
      // Takes accountGeneralProvider and the parser, so AccountManager, AccountGeneral and the
      // parser are all wired above it.
      this.authenticationInterceptorProvider = DoubleCheck.provider(NetModule_ProvideAuthenticationInterceptorFactory.create(contextProvider, accountGeneralProvider, solnoNiaExceptionParserProvider));
      // The Room database binding is not memoized here, and the DAO bindings below are each
      // created from this provider.
      this.appDatabaseProvider = DataModule_ProvideRoomDatabaseFactory.create(contextProvider);
      this.requestDataMetricDaoProvider = DataModule_ProvideRequestDataMetricDaoFactory.create(appDatabaseProvider);
      // The SharedPreferences singleton. VtDevicePreferences, ApplicationState and the vehicle-bus
      // core factory all take it.
      this.sharedPreferencesProvider = DoubleCheck.provider(AppModule_ProvidesApplicationPreferencesFactory.create(contextProvider));
      this.vtDevicePreferencesProvider = DoubleCheck.provider(AppModule_ProvidesVtDevicePreferencesFactory.create(contextProvider, sharedPreferencesProvider));
      // Needs the request-data metric DAO and device preferences, so both of those lines come
      // first.
      this.dataUsageInterceptorProvider = DoubleCheck.provider(NetModule_ProvideDataUsageInterceptorFactory.create(requestDataMetricDaoProvider, vtDevicePreferencesProvider));
      this.receivedCookiesInterceptorProvider = DoubleCheck.provider(NetModule_ProvideReceivedCookiesInterceptorFactory.create(accountGeneralProvider));
      // MapFactory's get() calls each value provider and returns the map. Because all three values
      // are DoubleCheck providers, every map holds the same three interceptors. The 3 is an
      // expected size that matches the three put calls, and MapFactory fills a LinkedHashMap, so
      // entries keep this put order.
      this.mapOfClassOfAndInterceptorProvider = MapFactory.<Class<?>, Interceptor>builder(3)
          .put(AuthenticationInterceptor.class, authenticationInterceptorProvider)
          .put(DataUsageInterceptor.class, dataUsageInterceptorProvider)
          .put(ReceivedCookiesInterceptor.class, receivedCookiesInterceptorProvider)
          .build();
      // One client for the whole graph, built from the interceptor map. The API request bindings
      // reach it through okHttpHelperProvider, not directly.
      this.okHttpClientProvider = DoubleCheck.provider(NetModule_ProvideOkHttpClientFactory.create(mapOfClassOfAndInterceptorProvider));
      // Has no inputs. The application scope, the OkHttp helper and many bindings below share
      // these dispatchers.
      this.coroutineDispatcherProviderProvider = DoubleCheck.provider(AppModule_ProvideCoroutineDispatcherProviderFactory.create());
      // Every NetModule API request below takes this helper, except the document-with-media
      // request, which wraps the DTO request instead.
      this.okHttpHelperProvider = DoubleCheck.provider(NetModule_ProvideOkHttpHelperFactory.create(contextProvider, okHttpClientProvider, accountManagerProvider, accountGeneralProvider, vtDevicePreferencesProvider, solnoNiaExceptionParserProvider, coroutineDispatcherProviderProvider));
      // DataModule helpers from here on are not wrapped in DoubleCheck, so any sharing of these
      // helper objects is left to DataModule itself.
      this.assetDbHelperProvider = DataModule_ProvideAssetDbHelperFactory.create(contextProvider);
      this.driverDailyDbHelperProvider = DataModule_ProvideDriverDailyDbHelperFactory.create(contextProvider);
      // Built from the Room database, unlike the Context-based helpers around it.
      this.driverDailyDocumentMediaDaoProvider = DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory.create(appDatabaseProvider);
      this.driverHistoryDbHelperProvider = DataModule_ProvideDriverHistoryDbHelperFactory.create(contextProvider);
      // The DVIR helpers nest. Point media feeds the point helper, points feed areas, areas and
      // form media feed forms, and forms with signature media feed the DVIR helper further down,
      // so these lines must keep this order.
      this.dvirPointMediaDbHelperProvider = DataModule_ProvideDvirPointMediaDbHelperFactory.create(contextProvider);
      this.dvirPointDbHelperProvider = DataModule_ProvideDvirPointDbHelperFactory.create(contextProvider, dvirPointMediaDbHelperProvider);
      this.dvirAreaDbHelperProvider = DataModule_ProvideDvirAreaDbHelperFactory.create(contextProvider, dvirPointDbHelperProvider);
      this.dvirFormMediaDbHelperProvider = DataModule_ProvideDvirFormMediaDbHelperFactory.create(contextProvider);
      this.dvirFormDbHelperProvider = DataModule_ProvideDvirFormDbHelperFactory.create(contextProvider, dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
      this.userDbHelperProvider = DataModule_ProvideUserDbHelperFactory.create(contextProvider);
      // The UserUtils singleton, built from the unmemoized user helper provider and
      // AccountGeneral.
      this.userUtilsProvider = DoubleCheck.provider(AppModule_ProvidesUserUtilsFactory.create(userDbHelperProvider, accountGeneralProvider));
      // Built from the dispatcher provider. Both are singletons, and many bindings below take them
      // as a pair.
      this.coroutineScopeProvider = DoubleCheck.provider(AppModule_ProvideApplicationCoroutineScopeFactory.create(coroutineDispatcherProviderProvider));
      // The SyncHelper singleton. It must come before driverDailyUtil, dvirUtil and the
      // EquipmentUtil binding, which all take it.
      this.syncHelperProvider = DoubleCheck.provider(AppModule_ProvidesSyncHelperFactory.create(contextProvider, accountGeneralProvider, coroutineScopeProvider, coroutineDispatcherProviderProvider));
      this.dvirSignatureMediaDbHelperProvider = DataModule_ProvideDvirSignatureMediaDbHelperFactory.create(contextProvider);
      // Takes the form helper, the signature media helper and AccountGeneral, all of which are
      // wired above.
      this.dvirDbHelperProvider = DataModule_ProvideDvirDbHelperFactory.create(contextProvider, dvirFormDbHelperProvider, dvirSignatureMediaDbHelperProvider, accountGeneralProvider);
      this.accountPropertyDbHelperProvider = DataModule_ProvideAccountPropertyDbHelperFactory.create(contextProvider);
      // Has no inputs. AccountPropertyUtil, AppUtils, ApplicationState and others take this one
      // instance.
      this.firebaseCrashlyticsProvider = DoubleCheck.provider(AppModule_ProvidesFirebaseCrashlyticsFactory.create());
      // gsonProvider is still the empty placeholder here. This only works because create stores
      // the provider without calling get().
      this.accountPropertyUtilProvider = DoubleCheck.provider(AppModule_ProvidesAccountPropertyUtilFactory.create(contextProvider, accountPropertyDbHelperProvider, firebaseCrashlyticsProvider, gsonProvider));
      this.workOrderMediaDbHelperProvider = DataModule_ProvideWorkOrderMediaDbHelperFactory.create(contextProvider);
      this.workOrderDbHelperProvider = DataModule_ProvideWorkOrderDbHelperFactory.create(contextProvider, workOrderMediaDbHelperProvider);
      this.workOrderCheckDbHelperProvider = DataModule_ProvideWorkOrderCheckDbHelperFactory.create(contextProvider);
      // Takes the work-order and check helpers created on the lines just above.
      this.checkUtilProvider = DoubleCheck.provider(AppModule_ProvidesCheckUtilFactory.create(workOrderDbHelperProvider, workOrderCheckDbHelperProvider));
      // DriverEvents and VbusEvents are created before EventFactory because EventFactory takes
      // both.
      this.driverEventsProvider = DoubleCheck.provider(AppModule_ProvidesDriverEventsFactory.create(coroutineScopeProvider, coroutineDispatcherProviderProvider));
      this.vbusEventsProvider = DoubleCheck.provider(AppModule_ProvidesVbusEventsFactoryFactory.create(coroutineScopeProvider, coroutineDispatcherProviderProvider));
      this.eventFactoryProvider = DoubleCheck.provider(AppModule_ProvideEventFactoryFactory.create(coroutineScopeProvider, coroutineDispatcherProviderProvider, driverEventsProvider, vbusEventsProvider));
      this.eldMalfunctionDbHelperProvider = DataModule_ProvideEldMalfunctionDbHelperFactory.create(contextProvider);
      // Receives equipmentUtilProvider while it is still an unfilled placeholder. It takes seven
      // providers, and the others are all real by now.
      this.driverDailyUtilProvider = DoubleCheck.provider(AppModule_ProvidesDriverDailyUtilFactory.create(contextProvider, accountPropertyUtilProvider, driverDailyDbHelperProvider, eldMalfunctionDbHelperProvider, equipmentUtilProvider, syncHelperProvider, userUtilsProvider));
      // setDelegate fills the placeholder, and a second call on the same delegate would throw
      // IllegalStateException. From here on, every holder of equipmentUtilProvider reaches this
      // DoubleCheck singleton.
      DelegateFactory.setDelegate(equipmentUtilProvider, DoubleCheck.provider(AppModule_ProvidesEquipmentUtilFactory.create(coroutineScopeProvider, assetDbHelperProvider, dvirFormDbHelperProvider, eventFactoryProvider, syncHelperProvider, driverDailyUtilProvider, vbusEventsProvider)));
      // Takes CheckUtil, EquipmentUtil, EventFactory, Crashlytics and VbusEvents, all of which are
      // set above.
      this.appUtilsProvider = DoubleCheck.provider(AppModule_ProvidesAppUtilsFactory.create(contextProvider, coroutineScopeProvider, checkUtilProvider, vtDevicePreferencesProvider, equipmentUtilProvider, eventFactoryProvider, firebaseCrashlyticsProvider, vbusEventsProvider));
      // The DVIR and driver-daily API requests and the DriverDaily and DVIR syncs all take this
      // failed-resource helper.
      this.failedResourceSyncDbHelperProvider = DataModule_ProvideFailedResourceSyncDbHelperFactory.create(contextProvider);
      // Needs the OkHttp helper and the DVIR signature media helper, both of which are set above.
      this.parserUtilsProvider = DoubleCheck.provider(AppModule_ProvideParserUtilsFactory.create(contextProvider, okHttpHelperProvider, dvirSignatureMediaDbHelperProvider));
      // Takes gsonProvider while it is still a placeholder, together with parserUtils and the
      // failed-resource helper.
      this.dvirApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDvirApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, failedResourceSyncDbHelperProvider, coroutineDispatcherProviderProvider, parserUtilsProvider));
      // One of its 16 dependencies is applicationStateProvider, which is still a placeholder here.
      // DvirUtil itself then feeds the Gson binding.
      this.dvirUtilProvider = DoubleCheck.provider(AppModule_ProvidesDvirUtilFactory.create(contextProvider, userUtilsProvider, syncHelperProvider, assetDbHelperProvider, dvirAreaDbHelperProvider, dvirDbHelperProvider, dvirFormDbHelperProvider, dvirPointDbHelperProvider, vtDevicePreferencesProvider, accountPropertyUtilProvider, applicationStateProvider, appUtilsProvider, coroutineDispatcherProviderProvider, dvirApiRequestProvider, parserUtilsProvider, vbusEventsProvider));
      this.jobSiteDbHelperProvider = DataModule_ProvideJobSiteDbHelperFactory.create(contextProvider);
      // The job-site helper and the terminal DAO are wired here because the Gson binding on the
      // next line takes both.
      this.terminalDaoProvider = DataModule_ProvideTerminalDaoFactory.create(appDatabaseProvider);
      // Fills the Gson placeholder with a singleton built from 16 providers, 11 of them database
      // helpers or DAOs. accountPropertyUtil and dvirApiRequest, which received the placeholder
      // earlier, now reach this same instance.
      DelegateFactory.setDelegate(gsonProvider, DoubleCheck.provider(NetModule_CreateGsonFactory.create(contextProvider, assetDbHelperProvider, driverDailyDbHelperProvider, driverDailyDocumentMediaDaoProvider, driverHistoryDbHelperProvider, dvirAreaDbHelperProvider, dvirFormDbHelperProvider, dvirFormMediaDbHelperProvider, dvirPointMediaDbHelperProvider, dvirUtilProvider, jobSiteDbHelperProvider, terminalDaoProvider, userDbHelperProvider, workOrderDbHelperProvider, workOrderMediaDbHelperProvider, parserUtilsProvider)));
      // From here on gsonProvider is filled. The request bindings below take it in the same way as
      // the earlier ones did.
      this.accountPropertyApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesAccountPropertyApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider));
      // Built from the Room database. AssetStatusUtil combines it with the asset helper and the
      // asset-status request.
      this.assetStatusDaoProvider = DataModule_ProvidesAssetDaoFactory.create(appDatabaseProvider);
      this.assetStatusApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesAssetStatusApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider));
      // Takes the asset DB helper, the asset-status DAO and the asset-status request, plus the
      // scope and dispatchers.
      this.assetStatusUtilProvider = DoubleCheck.provider(AppModule_ProvideAssetStatusUtilFactory.create(contextProvider, assetDbHelperProvider, assetStatusDaoProvider, assetStatusApiRequestProvider, coroutineScopeProvider, coroutineDispatcherProviderProvider));
      // Takes equipmentUtilProvider, which now reaches the filled delegate.
      this.integrationPointsPublisherProvider = DoubleCheck.provider(AppModule_ProvidesIntegrationPointsPublisherFactory.create(contextProvider, equipmentUtilProvider, vtDevicePreferencesProvider));
      this.loggedInUserDbHelperProvider = DataModule_ProvideLoggedInUserDbHelperFactory.create(contextProvider);
      this.userPreferenceDbHelperProvider = DataModule_ProvideUserPreferenceDbHelperFactory.create(contextProvider);
      this.resourcesProvider = DoubleCheck.provider(AppModule_ProvidesResourcesFactory.create(contextProvider));
      this.driverCalcDbHelperProvider = DataModule_ProvideDriverCalcDbHelperFactory.create(contextProvider);
      // The driver-status request; DriverStatusSender takes it below.
      this.driverStatusApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverStatusApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider));
      this.connectivityManagerProvider = DoubleCheck.provider(AppModule_ProvidesConnectivityManagerFactory.create(contextProvider));
      this.wifiManagerProvider = DoubleCheck.provider(AppModule_ProvidesWifiManagerFactory.create(contextProvider));
      // Built from the connectivity and Wi-Fi system services wired on the two lines above.
      this.networkUtilsProvider = DoubleCheck.provider(AppModule_ProvidesNetworkUtilsFactory.create(connectivityManagerProvider, wifiManagerProvider));
      // The driver-status DAO, created from the Room database; getDriverStatusDao() returns what
      // this provider yields.
      this.driverStatusDaoProvider = DataModule_ProvideDriverStatusDaoFactory.create(appDatabaseProvider);
      // DriverStatusSender takes 12 providers, including network utils, the driver-status DAO and
      // the integration publisher, so it comes after all three.
      this.driverStatusSenderProvider = DoubleCheck.provider(NetModule_ProvideDriverStatusSenderFactory.create(contextProvider, coroutineScopeProvider, accountPropertyUtilProvider, coroutineDispatcherProviderProvider, driverStatusApiRequestProvider, vtDevicePreferencesProvider, assetDbHelperProvider, networkUtilsProvider, driverStatusDaoProvider, userDbHelperProvider, integrationPointsPublisherProvider, vbusEventsProvider));
      // Takes the integration publisher, which is why that publisher is created earlier.
      this.activityInitializerFactoryProvider = DoubleCheck.provider(AppModule_ProvidesActivityInitializerFactoryFactory.create(contextProvider, vtDevicePreferencesProvider, integrationPointsPublisherProvider));
      this.vehicleEventsProvider = DoubleCheck.provider(AppModule_ProvidesVehicleEventsFactoryFactory.create(coroutineScopeProvider, coroutineDispatcherProviderProvider));
      // Takes 16 providers, including driverStatusSender and activityInitializerFactory, so it
      // must come after both.
      this.hosAlgUpdateManagerFactoryProvider = DoubleCheck.provider(AppModule_ProvidesHosAlgUpdateManagerFactoryFactory.create(contextProvider, syncHelperProvider, accountPropertyUtilProvider, appUtilsProvider, vtDevicePreferencesProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, driverCalcDbHelperProvider, driverStatusSenderProvider, eventFactoryProvider, activityInitializerFactoryProvider, integrationPointsPublisherProvider, coroutineScopeProvider, vehicleEventsProvider, vbusEventsProvider, userUtilsProvider));
      // The user-session factory takes the HOS update-manager factory, and ApplicationState takes
      // the user-session factory, which fixes the order of these three lines.
      this.userSessionFactoryProvider = DoubleCheck.provider(AppModule_ProvidesUserSessionFactoryFactory.create(accountGeneralProvider, userPreferenceDbHelperProvider, accountPropertyUtilProvider, resourcesProvider, hosAlgUpdateManagerFactoryProvider, contextProvider, vtDevicePreferencesProvider, driverDailyDbHelperProvider, dvirDbHelperProvider, eventFactoryProvider, syncHelperProvider, userUtilsProvider, vbusEventsProvider, coroutineScopeProvider));
      // Fills the ApplicationState placeholder with a singleton built from 22 providers. dvirUtil
      // and every other holder of the placeholder now reach this one object.
      DelegateFactory.setDelegate(applicationStateProvider, DoubleCheck.provider(AppModule_ProvidesApplicationStateFactory.create(contextProvider, accountPropertyApiRequestProvider, accountGeneralProvider, accountPropertyUtilProvider, coroutineScopeProvider, coroutineDispatcherProviderProvider, appUtilsProvider, assetStatusUtilProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, equipmentUtilProvider, eventFactoryProvider, firebaseCrashlyticsProvider, integrationPointsPublisherProvider, loggedInUserDbHelperProvider, sharedPreferencesProvider, syncHelperProvider, userDbHelperProvider, userSessionFactoryProvider, vehicleEventsProvider, vbusEventsProvider, vtDevicePreferencesProvider)));
      this.accountDetailsApiRequestProvider = DoubleCheck.provider(NetModule_ProvideAccountDetailsApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider));
      this.terminalApiRequestProvider = DoubleCheck.provider(NetModule_ProvideTerminalApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider));
      // Built from the Room database. All 16 DataModule syncs below take it.
      this.requestMetricDaoProvider = DataModule_ProvideRequestMetricDaoFactory.create(appDatabaseProvider);
      // TerminalSync is not memoized. The MyUser and User requests below each receive this
      // provider rather than a sync object.
      this.terminalSyncProvider = DataModule_ProvideTerminalSyncFactory.create(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, terminalApiRequestProvider, terminalDaoProvider, requestMetricDaoProvider);
      // Takes the terminal DAO and TerminalSync, so both are wired above it.
      this.myUserApiRequestProvider = DoubleCheck.provider(NetModule_ProvideMyUserApiRequestFactory.create(contextProvider, okHttpHelperProvider, terminalDaoProvider, terminalSyncProvider, gsonProvider, coroutineDispatcherProviderProvider));
      this.userApiRequestProvider = DoubleCheck.provider(NetModule_ProvideUserApiRequestFactory.create(contextProvider, accountGeneralProvider, okHttpHelperProvider, terminalDaoProvider, terminalSyncProvider, gsonProvider, coroutineDispatcherProviderProvider));
      // Takes AppUtils and the OkHttp helper.
      this.solnoNiaServerAuthenticatorProvider = DoubleCheck.provider(AppModule_ProvideAuthenticatorFactory.create(contextProvider, appUtilsProvider, okHttpHelperProvider));
      // Comes after the authenticator and the four account and user requests that it takes.
      // StartMainActivity receives this object through the authentication child component.
      this.accountCreatorProvider = DoubleCheck.provider(AppModule_ProvideAccountCreatorFactory.create(contextProvider, accountGeneralProvider, applicationStateProvider, vtDevicePreferencesProvider, accountDetailsApiRequestProvider, accountPropertyApiRequestProvider, myUserApiRequestProvider, userApiRequestProvider, userDbHelperProvider, solnoNiaServerAuthenticatorProvider, syncHelperProvider));
      // Not memoized here. inject(Sync) is where it gets pulled.
      this.accountPropertySyncProvider = DataModule_ProvideAccountPropertySyncFactory.create(contextProvider, accountGeneralProvider, accountPropertyApiRequestProvider, accountPropertyDbHelperProvider, accountPropertyUtilProvider, requestMetricDaoProvider);
      this.annotationUtilProvider = DoubleCheck.provider(AppModule_ProvidesAnnotationUtilFactory.create(contextProvider, accountPropertyUtilProvider, vtDevicePreferencesProvider));
      // One DVIR form request, shared by the template sync and the record sync.
      this.dvirFormApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDvirFormApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, dvirPointMediaDbHelperProvider, parserUtilsProvider, coroutineDispatcherProviderProvider));
      // The template helper is built from the area and form-media helpers, the same pair the
      // record helper takes further down.
      this.dvirFormTemplateDbHelperProvider = DataModule_ProvideDvirFormTemplateDbHelperFactory.create(contextProvider, dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
      this.dvirFormTemplateSyncProvider = DataModule_ProvideDvirFormTemplateSyncFactory.create(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, dvirFormApiRequestProvider, dvirFormTemplateDbHelperProvider, requestMetricDaoProvider);
      // Takes dvirFormTemplateSyncProvider, so the template helper and the template sync must be
      // created before it.
      this.assetApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesAssetApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, dvirFormDbHelperProvider, dvirFormTemplateSyncProvider, terminalDaoProvider, coroutineDispatcherProviderProvider));
      // Takes applicationStateProvider, which is filled by now, and the DriverDailyUtil singleton.
      this.assetSyncProvider = DataModule_ProvideAssetSyncFactory.create(contextProvider, applicationStateProvider, accountGeneralProvider, accountPropertyUtilProvider, assetApiRequestProvider, assetDbHelperProvider, driverDailyUtilProvider, requestMetricDaoProvider);
      this.schedulerProviderProvider = DoubleCheck.provider(AppModule_ProvideSchedulerProviderFactory.create());
      // Needs the scheduler provider from the line above.
      this.stateBoundariesUtilProvider = DoubleCheck.provider(AppModule_ProvideStateBoundariesUtilFactory.create(contextProvider, schedulerProviderProvider));
      // Needs state boundaries, which in turn need the scheduler provider, so these three lines
      // run in this order.
      this.borderCrossingUtilProvider = DoubleCheck.provider(AppModule_ProvideBorderCrossingUtilFactory.create(applicationStateProvider, coroutineScopeProvider, vtDevicePreferencesProvider, driverDailyUtilProvider, driverStatusSenderProvider, eventFactoryProvider, activityInitializerFactoryProvider, stateBoundariesUtilProvider, syncHelperProvider));
      // Takes 16 providers, including Gson and AssetStatusUtil. HosIntegrationReceiver receives
      // it.
      this.broadcastHandlerFactoryProvider = DoubleCheck.provider(AppModule_ProvideBroadcastHandlerFactoryFactory.create(contextProvider, applicationStateProvider, coroutineScopeProvider, accountPropertyUtilProvider, assetDbHelperProvider, loggedInUserDbHelperProvider, equipmentUtilProvider, eventFactoryProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, appUtilsProvider, assetStatusUtilProvider, userUtilsProvider, gsonProvider, syncHelperProvider, vbusEventsProvider));
      // Takes the scope-free dispatcher provider, Gson and the OkHttp helper, in a different
      // argument order from the other request bindings.
      this.driversWhoHaveDrivenVehicleApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory.create(contextProvider, coroutineDispatcherProviderProvider, gsonProvider, okHttpHelperProvider));
      this.fmcsaApiRequestProvider = DoubleCheck.provider(NetModule_ProvideFmcsaApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, vtDevicePreferencesProvider));
      // Created before the CanOutputFile creator, which takes it.
      this.canUnidentifiedOutputFilePdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory.create(contextProvider, appUtilsProvider, accountPropertyUtilProvider, coroutineScopeProvider, applicationStateProvider, vtDevicePreferencesProvider, coroutineDispatcherProviderProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, userUtilsProvider));
      this.canOutputFilePdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesCanOutputFilePdfCreatorFactory.create(contextProvider, appUtilsProvider, accountPropertyUtilProvider, coroutineScopeProvider, applicationStateProvider, vtDevicePreferencesProvider, coroutineDispatcherProviderProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, userUtilsProvider, canUnidentifiedOutputFilePdfCreatorProvider, vbusEventsProvider));
      this.dvirHtmlPdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesDvirHtmlPdfCreatorFactory.create(contextProvider, appUtilsProvider, accountPropertyUtilProvider, coroutineScopeProvider, applicationStateProvider, vtDevicePreferencesProvider, coroutineDispatcherProviderProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, userUtilsProvider));
      // Takes the HTML DVIR creator created just above. Likewise, the plain daily-log creator
      // below takes the plain DVIR creator.
      this.dailyLogHtmlPdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesDailyLogHtmlPdfCreatorFactory.create(contextProvider, appUtilsProvider, accountPropertyUtilProvider, coroutineScopeProvider, applicationStateProvider, vtDevicePreferencesProvider, coroutineDispatcherProviderProvider, driverDailyUtilProvider, dvirHtmlPdfCreatorProvider, dvirUtilProvider, equipmentUtilProvider, userUtilsProvider, vbusEventsProvider));
      this.dvirPdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesDvirPdfCreatorFactory.create(contextProvider, appUtilsProvider, accountPropertyUtilProvider, coroutineScopeProvider, applicationStateProvider, vtDevicePreferencesProvider, coroutineDispatcherProviderProvider, driverDailyUtilProvider, dvirUtilProvider, equipmentUtilProvider, userUtilsProvider));
      this.dailyLogPdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesDailyLogPdfCreatorFactory.create(contextProvider, appUtilsProvider, accountPropertyUtilProvider, coroutineScopeProvider, applicationStateProvider, vtDevicePreferencesProvider, coroutineDispatcherProviderProvider, driverDailyUtilProvider, dvirPdfCreatorProvider, dvirUtilProvider, equipmentUtilProvider, terminalDaoProvider, userUtilsProvider, vbusEventsProvider));
      // Gathers the CanOutputFile, HTML daily-log and daily-log creators, so all three PDF
      // creators sit above it.
      this.pdfCertifiedLogCreatorProvider = DoubleCheck.provider(AppModule_ProvidesPdfCertifiedLogCreatorFactory.create(canOutputFilePdfCreatorProvider, dailyLogHtmlPdfCreatorProvider, dailyLogPdfCreatorProvider, dvirUtilProvider, eldMalfunctionDbHelperProvider, coroutineDispatcherProviderProvider));
      // Takes the certified-log creator and the FMCSA and drivers-who-have-driven requests, all of
      // them built above.
      this.canDataTransferUtilProvider = DoubleCheck.provider(AppModule_ProvidesCanDataTransferUtilFactory.create(accountGeneralProvider, accountPropertyUtilProvider, contextProvider, applicationStateProvider, firebaseCrashlyticsProvider, vtDevicePreferencesProvider, coroutineDispatcherProviderProvider, driversWhoHaveDrivenVehicleApiRequestProvider, fmcsaApiRequestProvider, pdfCertifiedLogCreatorProvider, userUtilsProvider, vbusEventsProvider));
      // The ContentResolver comes from DataModule and is not cached here.
      this.contentResolverProvider = DataModule_ProvideContentResolverFactory.create(contextProvider);
      this.deviceManagerConnectionStatusDbHelperProvider = DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory.create(contextProvider);
      // A singleton over the unmemoized connection-status helper from the line above.
      this.deviceManagerConnectionStatusUtilProvider = DoubleCheck.provider(AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory.create(deviceManagerConnectionStatusDbHelperProvider));
      // The driver-history request comes first, then its sync, then the calc request, which takes
      // that sync, then the calc sync; each line needs the one before it.
      this.driverHistoryApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverHistoryApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, assetDbHelperProvider, coroutineDispatcherProviderProvider));
      this.driverHistorySyncProvider = DataModule_ProvideDriverHistorySyncFactory.create(contextProvider, applicationStateProvider, accountGeneralProvider, accountPropertyUtilProvider, driverHistoryApiRequestProvider, driverHistoryDbHelperProvider, requestMetricDaoProvider);
      this.driverCalcApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverCalcApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, applicationStateProvider, driverHistoryDbHelperProvider, driverHistorySyncProvider, coroutineDispatcherProviderProvider));
      this.driverCalcSyncProvider = DataModule_ProvideDriverCalcSyncFactory.create(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, driverCalcApiRequestProvider, driverCalcDbHelperProvider, driverHistoryDbHelperProvider, requestMetricDaoProvider);
      this.driverDailyApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverDailyApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, failedResourceSyncDbHelperProvider, coroutineDispatcherProviderProvider));
      // The document DAO feeds the DriverDocument view model further down.
      this.driverDailyDocumentDaoProvider = DataModule_ProvideDriverDailyDocumentDaoFactory.create(appDatabaseProvider);
      this.driverDailyDocumentDtoApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverDailyDocumentApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, driverDailyDocumentMediaDaoProvider, parserUtilsProvider, coroutineDispatcherProviderProvider));
      // Wraps only the DTO document request created on the line above and takes no OkHttp helper
      // of its own.
      this.driverDailyDocumentWithMediaApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory.create(driverDailyDocumentDtoApiRequestProvider));
      this.driverDailyDocumentWithMediaDaoProvider = DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory.create(appDatabaseProvider);
      // Pairs the with-media request and DAO from the two lines above.
      this.driverDailyDocumentSyncProvider = DataModule_ProvideDriverDailyDocumentSyncFactory.create(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, driverDailyDocumentWithMediaApiRequestProvider, driverDailyDocumentWithMediaDaoProvider, requestMetricDaoProvider);
      // Takes the failed-resource helper and DriverDailyUtil along with the driver-daily request
      // and helper.
      this.driverDailySyncProvider = DataModule_ProvideDriverDailySyncFactory.create(contextProvider, applicationStateProvider, accountGeneralProvider, accountPropertyUtilProvider, driverDailyApiRequestProvider, driverDailyDbHelperProvider, requestMetricDaoProvider, driverDailyUtilProvider, failedResourceSyncDbHelperProvider);
      this.dvirFormHistoryApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDvirFormHistoryApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider));
      // The record helper is built, like the template helper, from the area and form-media
      // helpers.
      this.dvirFormRecordDbHelperProvider = DataModule_ProvideDvirFormRecordDbHelperFactory.create(contextProvider, dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
      this.dvirFormRecordSyncProvider = DataModule_ProvideDvirFormRecordSyncFactory.create(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, dvirFormApiRequestProvider, dvirFormRecordDbHelperProvider, requestMetricDaoProvider);
      // Takes the record helper created just above, plus the DVIR request and DVIR helper from
      // earlier.
      this.dvirSyncProvider = DataModule_ProvideDvirSyncFactory.create(contextProvider, applicationStateProvider, accountGeneralProvider, accountPropertyUtilProvider, dvirApiRequestProvider, dvirDbHelperProvider, dvirFormRecordDbHelperProvider, requestMetricDaoProvider, failedResourceSyncDbHelperProvider);
      this.unidentifiedDriverEventsProvider = DoubleCheck.provider(AppModule_ProvidesUnidentifiedDriverEventsFactory.create(coroutineScopeProvider, coroutineDispatcherProviderProvider));
      // Needs driverStatusSender and the unidentified-driver events created on the line above.
      this.eldEventActionsProvider = DoubleCheck.provider(AppModule_ProvidesEldEventActionsFactory.create(contextProvider, coroutineScopeProvider, applicationStateProvider, firebaseCrashlyticsProvider, vtDevicePreferencesProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider, driverStatusSenderProvider, eldMalfunctionDbHelperProvider, eventFactoryProvider, syncHelperProvider, unidentifiedDriverEventsProvider, vbusEventsProvider));
      // Takes assetSyncProvider, a provider that is not memoized, as one of its inputs.
      this.eldMalfunctionApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesEldMalfunctionApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, assetDbHelperProvider, assetSyncProvider, coroutineDispatcherProviderProvider));
      this.eldMalfunctionSyncProvider = DataModule_ProvideEldMalfuctionSyncFactory.create(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, eldMalfunctionApiRequestProvider, eldMalfunctionDbHelperProvider, requestMetricDaoProvider);
      this.emailUtilProvider = DoubleCheck.provider(AppModule_ProvidesEmailUtilFactory.create(contextProvider));
      // Not wrapped in DoubleCheck, unlike most AppModule and NetModule bindings here. The handler
      // provider on the next line builds on this one.
      this.handlerThreadProvider = VbusServiceModule_ProvidesHandlerThreadFactory.create();
      this.handlerProvider = VbusServiceModule_ProvidesHandlerFactory.create(handlerThreadProvider);
      // Built over applicationStateProvider and not memoized. The reader, manager, processing and
      // core factories below all receive this provider.
      this.iUserSessionProvider = VbusServiceModule_ProvidesVtAccountFactory.create(applicationStateProvider);
      // Takes the form helper, DvirUtil and EquipmentUtil; getIntegrationPointsDvirHelper()
      // returns this singleton.
      this.integrationPointsDvirHelperProvider = DoubleCheck.provider(AppModule_ProvidesIntegrationPointsDvirHelperFactory.create(dvirFormDbHelperProvider, dvirUtilProvider, equipmentUtilProvider));
      this.jobSiteApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesJobSiteApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider));
      this.jobSiteSyncProvider = DataModule_ProvideJobSiteSyncFactory.create(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, jobSiteApiRequestProvider, jobSiteDbHelperProvider, requestMetricDaoProvider);
      this.locationUtilsProvider = DoubleCheck.provider(AppModule_ProvideLocationUtilsFactory.create(contextProvider));
      this.messagingTokenApiRequestProvider = DoubleCheck.provider(NetModule_ProvideMessagingTokenApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider));
      // Takes the terminal DAO and the activity-initializer factory along with the scope and event
      // streams. VbusServiceInjector hands this one instance to every service.
      this.positionCoreUtilProvider = DoubleCheck.provider(AppModule_ProvidePositionCoreUtilFactory.create(contextProvider, coroutineScopeProvider, applicationStateProvider, accountPropertyUtilProvider, eventFactoryProvider, activityInitializerFactoryProvider, terminalDaoProvider, vbusEventsProvider));
      // The WorkerFactory, RemoveAccountTask, the processing factory and the vbus-data sync all
      // take this helper.
      this.vbusDataDbHelperProvider = DataModule_ProvideVbusDataDbHelperFactory.create(contextProvider);
      // A singleton taking the Room database, AccountGeneral and ten DB helpers.
      this.removeAccountTaskProvider = DoubleCheck.provider(AppModule_ProvidesRemoveOldAccountsJobFactory.create(accountGeneralProvider, appDatabaseProvider, deviceManagerConnectionStatusDbHelperProvider, driverCalcDbHelperProvider, driverDailyDbHelperProvider, driverHistoryDbHelperProvider, dvirDbHelperProvider, dvirFormDbHelperProvider, eldMalfunctionDbHelperProvider, userPreferenceDbHelperProvider, vbusDataDbHelperProvider, workOrderDbHelperProvider));
      this.unassignedInterEventDaoProvider = DataModule_ProvideUnassignedInterEventDaoFactory.create(appDatabaseProvider);
      this.userPreferenceApiRequestProvider = DoubleCheck.provider(NetModule_ProvideUserPreferenceApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, assetDbHelperProvider, assetSyncProvider, coroutineDispatcherProviderProvider));
      this.userPreferenceSyncProvider = DataModule_ProvideUserPreferenceSyncFactory.create(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, userPreferenceApiRequestProvider, userPreferenceDbHelperProvider, requestMetricDaoProvider);
      this.userSyncProvider = DataModule_ProvideUserSyncFactory.create(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, userApiRequestProvider, userDbHelperProvider, requestMetricDaoProvider);
      this.vbusDataReaderFactoryProvider = VbusServiceModule_ProvidesVbusDataReaderFactoryFactory.create(contextProvider, vtDevicePreferencesProvider, iUserSessionProvider, vbusEventsProvider);
      this.vbusManagerFactoryProvider = VbusServiceModule_ProvidesVbusManagerFactoryFactory.create(iUserSessionProvider, coroutineScopeProvider, coroutineDispatcherProviderProvider, deviceManagerConnectionStatusDbHelperProvider, vtDevicePreferencesProvider, vbusDataReaderFactoryProvider, eldMalfunctionDbHelperProvider, eventFactoryProvider, unidentifiedDriverEventsProvider, vbusEventsProvider);
      // The only VbusServiceModule binding wrapped in DoubleCheck, so this graph hands out one
      // instance however many processing factories are made.
      this.vbusProcessingDvirHelperProvider = DoubleCheck.provider(VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory.create(accountPropertyUtilProvider, contextProvider, applicationStateProvider, vtDevicePreferencesProvider, eventFactoryProvider, activityInitializerFactoryProvider));
      // Takes 18 providers. ELD event actions and the vbus DVIR helper must come before it.
      this.vbusProcessingFactoryProvider = VbusServiceModule_ProvidesVbusProcessingFactoryFactory.create(coroutineScopeProvider, assetDbHelperProvider, deviceManagerConnectionStatusDbHelperProvider, coroutineDispatcherProviderProvider, vtDevicePreferencesProvider, driverHistoryDbHelperProvider, eldEventActionsProvider, eldMalfunctionDbHelperProvider, eventFactoryProvider, activityInitializerFactoryProvider, integrationPointsPublisherProvider, syncHelperProvider, unassignedInterEventDaoProvider, iUserSessionProvider, vbusDataDbHelperProvider, vbusProcessingDvirHelperProvider, vehicleEventsProvider, vbusEventsProvider);
      // The top of the vehicle-bus chain: the handler, the manager factory and the processing
      // factory are all created before it, and VbusServiceInjector reads this provider.
      this.vbusCoreFactoryProvider = VbusServiceModule_ProvidesVbusCoreFactoryFactory.create(contextProvider, vtDevicePreferencesProvider, handlerProvider, sharedPreferencesProvider, iUserSessionProvider, vbusManagerFactoryProvider, vbusProcessingFactoryProvider);
      this.vbusDataApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesVbusDataApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider));
      this.vbusDataSyncProvider = DataModule_ProvideVbusDataSyncFactory.create(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, vbusDataApiRequestProvider, vbusDataDbHelperProvider, vtDevicePreferencesProvider, requestMetricDaoProvider);
      // The eleven view-model providers start here, all before the map that collects them.
      this.canEmailTransferViewModelProvider = AppModule_ProvidesCanEmailTransferViewModelFactory.create(accountGeneralProvider, applicationStateProvider, coroutineScopeProvider, contextProvider, canDataTransferUtilProvider, coroutineDispatcherProviderProvider, driverHistoryDbHelperProvider, networkUtilsProvider, userUtilsProvider);
      this.canOffDutyDeferralViewModelProvider = AppModule_ProvidesOffDutyDeferralViewModelFactory.create(applicationStateProvider, driverDailyUtilProvider, eventFactoryProvider, coroutineScopeProvider, vbusEventsProvider);
      this.driverDocumentViewModelProvider = AppModule_ProvidesDriverDocumentListViewModelFactory.create(applicationStateProvider, driverDailyDocumentDaoProvider, coroutineScopeProvider);
      this.driverLogFormViewModelProvider = AppModule_ProvidesDriverLogFormDialogViewModelFactory.create(contextProvider, driverDailyUtilProvider, eventFactoryProvider, vbusEventsProvider, applicationStateProvider, coroutineScopeProvider);
      // Receives applicationComponentProvider, so this view model can reach the graph through the
      // component interface.
      this.eventMissingLocationViewModelProvider = AppModule_ProvidesEventMissingLocationViewModelFactory.create(contextProvider, applicationComponentProvider, eldEventActionsProvider, applicationStateProvider, coroutineScopeProvider);
      this.historyChangeDialogViewModelProvider = AppModule_ProvidesHistoryChangeDialogViewModelFactory.create(contextProvider, applicationStateProvider, driverDailyUtilProvider, accountPropertyUtilProvider, eldEventActionsProvider, equipmentUtilProvider, stateBoundariesUtilProvider, syncHelperProvider, vtDevicePreferencesProvider, eventFactoryProvider, coroutineScopeProvider, vbusEventsProvider);
      this.logFragmentViewModelProvider = AppModule_ProvidesLogFragmentViewModelFactory.create(applicationStateProvider, coroutineScopeProvider, driverDailyUtilProvider, driverStatusSenderProvider, eldEventActionsProvider, eventFactoryProvider, syncHelperProvider, vbusEventsProvider);
      this.pdfCertifiedLogViewModelProvider = AppModule_ProvidesPdfCertifiedLogViewModelFactory.create(applicationStateProvider, firebaseCrashlyticsProvider, eventFactoryProvider, pdfCertifiedLogCreatorProvider, vbusEventsProvider);
      this.sendEmailViewModelProvider = AppModule_ProvidesSendEmailViewModelFactory.create(accountGeneralProvider, accountPropertyUtilProvider, coroutineScopeProvider, contextProvider, applicationStateProvider, coroutineDispatcherProviderProvider, emailUtilProvider, okHttpHelperProvider, userUtilsProvider);
      this.splashFragmentViewModelProvider = AppModule_ProvidesSplashFragmentViewModelFactory.create(applicationStateProvider, accountGeneralProvider, userUtilsProvider, accountCreatorProvider, contextProvider, accountPropertyUtilProvider, userPreferenceDbHelperProvider, vtDevicePreferencesProvider, coroutineDispatcherProviderProvider, syncHelperProvider);
      // Also receives applicationComponentProvider, together with the shared event streams.
      this.switchYardMovesViewModelProvider = AppModule_ProvidesSwitchYardMovesViewModelFactory.create(applicationComponentProvider, applicationStateProvider, coroutineScopeProvider, eventFactoryProvider, vbusEventsProvider);
      // MapProviderFactory returns a map of providers rather than of instances, so building it
      // creates no view models. The 11 is the expected size and matches the eleven put calls.
      this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(11)
          .put(SendEmailViewModel.class, sendEmailViewModelProvider)
          .put(SwitchYardMovesViewModel.class, switchYardMovesViewModelProvider)
          .put(CanEmailTransferViewModel.class, canEmailTransferViewModelProvider)
          .put(CanOffDutyDeferralViewModel.class, canOffDutyDeferralViewModelProvider)
          .put(HistoryChangeDialogViewModel.class, historyChangeDialogViewModelProvider)
          .put(DriverDocumentViewModel.class, driverDocumentViewModelProvider)
          .put(DriverLogFormViewModel.class, driverLogFormViewModelProvider)
          .put(EventMissingLocationViewModel.class, eventMissingLocationViewModelProvider)
          .put(LogFragmentViewModel.class, logFragmentViewModelProvider)
          .put(PdfCertifiedLogViewModel.class, pdfCertifiedLogViewModelProvider)
          .put(SplashFragmentViewModel.class, splashFragmentViewModelProvider)
          .build();
      // The factory itself is memoized, while the view-model providers in its map are not.
      this.factoryProvider = DoubleCheck.provider(AppModule_ProvidesViewModelFactoryFactory.create(mapOfClassOfAndProviderOfViewModelProvider));
      // Built from the Room database; WorkerFactory is the only binding here that takes it.
      this.webPageCacheInfoDaoProvider = DataModule_ProvideWebPageCacheInfoDaoFactory.create(appDatabaseProvider);
      // Takes jobSiteSyncProvider, so the job-site sync line has to come earlier.
      this.workOrderApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesWorkOrderApiRequestFactory.create(contextProvider, okHttpHelperProvider, gsonProvider, jobSiteSyncProvider, jobSiteDbHelperProvider, workOrderMediaDbHelperProvider, parserUtilsProvider, coroutineDispatcherProviderProvider));
      this.workOrderSyncProvider = DataModule_ProvideWorkOrderSyncFactory.create(contextProvider, applicationStateProvider, accountGeneralProvider, accountPropertyUtilProvider, appUtilsProvider, userUtilsProvider, workOrderApiRequestProvider, workOrderDbHelperProvider, jobSiteDbHelperProvider, requestMetricDaoProvider);
      // The last binding created. It takes the message-token and MyUser requests,
      // RemoveAccountTask and the web-page cache DAO, and inject(VtApplication) hands it over.
      this.workerFactoryProvider = DoubleCheck.provider(AppModule_ProvidesWorkerFactoryFactory.create(accountGeneralProvider, accountManagerProvider, vtDevicePreferencesProvider, messagingTokenApiRequestProvider, myUserApiRequestProvider, removeAccountTaskProvider, vbusDataDbHelperProvider, webPageCacheInfoDaoProvider, syncHelperProvider, coroutineDispatcherProviderProvider));
    }

    @Override
    public void inject(VtApplication vtApplication) {
      // Builds a new DispatchingAndroidInjector with new per-class injectors on every call, so a
      // second inject replaces the stored one. VtApplication is in another package, so these three
      // fields must be public for the assignments to compile.
      vtApplication.injector = dispatchingAndroidInjectorOfObject();
      // The same singleton that getDevicePrefs() returns.
      vtApplication.devicePrefs = vtDevicePreferencesProvider.get();
      // Calling get() here builds the WorkerFactory singleton, along with whatever its factory
      // resolves at that moment.
      vtApplication.workerFactory = workerFactoryProvider.get();
    }

    @Override
    public void inject(Sync sync) {
      // The sixteen sync objects come first. All come from DataModule providers that this class
      // does not memoize, so a second inject asks those providers again.
      Sync_MembersInjector.injectAccountPropertySync(sync, accountPropertySyncProvider.get());
      Sync_MembersInjector.injectAssetSync(sync, assetSyncProvider.get());
      Sync_MembersInjector.injectDriverCalcSync(sync, driverCalcSyncProvider.get());
      Sync_MembersInjector.injectDriverDailyDocumentSync(sync, driverDailyDocumentSyncProvider.get());
      Sync_MembersInjector.injectDriverDailySync(sync, driverDailySyncProvider.get());
      Sync_MembersInjector.injectDriverHistorySync(sync, driverHistorySyncProvider.get());
      Sync_MembersInjector.injectDvirFormRecordSync(sync, dvirFormRecordSyncProvider.get());
      Sync_MembersInjector.injectDvirFormTemplateSync(sync, dvirFormTemplateSyncProvider.get());
      Sync_MembersInjector.injectDvirSync(sync, dvirSyncProvider.get());
      Sync_MembersInjector.injectEldMalfunctionSync(sync, eldMalfunctionSyncProvider.get());
      Sync_MembersInjector.injectJobSiteSync(sync, jobSiteSyncProvider.get());
      Sync_MembersInjector.injectTerminalSync(sync, terminalSyncProvider.get());
      Sync_MembersInjector.injectUserPreferenceSync(sync, userPreferenceSyncProvider.get());
      Sync_MembersInjector.injectUserSync(sync, userSyncProvider.get());
      Sync_MembersInjector.injectVbusDataSync(sync, vbusDataSyncProvider.get());
      Sync_MembersInjector.injectWorkOrderSync(sync, workOrderSyncProvider.get());
      // Then seven shared members. AccountGeneral, AccountPropertyUtil, device preferences,
      // UserUtils and Resources are singletons, while the two DB helpers come from unmemoized
      // DataModule providers.
      Sync_MembersInjector.injectAccountGeneral(sync, accountGeneralProvider.get());
      Sync_MembersInjector.injectAcctPropUtils(sync, accountPropertyUtilProvider.get());
      Sync_MembersInjector.injectDevicePrefs(sync, vtDevicePreferencesProvider.get());
      Sync_MembersInjector.injectUserDbHelper(sync, userDbHelperProvider.get());
      Sync_MembersInjector.injectUserPrefsDbHelper(sync, userPreferenceDbHelperProvider.get());
      Sync_MembersInjector.injectUserUtils(sync, userUtilsProvider.get());
      Sync_MembersInjector.injectRes(sync, resourcesProvider.get());
    }

    @Override
    public void inject(AccountRemovedReceiver accountRemovedReceiver) {
      // AccountRemovedReceiver has no injected members.
    }

    @Override
    public void inject(FcmService fcmService) {
      // FcmService has no injected members.
    }

    /**
     * Accessors return whatever their provider yields. Memoized bindings give the graph's one
     * instance, while DataModule-backed ones such as this are not cached by this class.
     */
    @Override
    public AssetDbHelper getAssetDbHelper() {
      return assetDbHelperProvider.get();
    }

    @Override
    public AssetStatusDao getAssetStatusDao() {
      // Comes from the Room database through an unmemoized DataModule provider.
      return assetStatusDaoProvider.get();
    }

    @Override
    public AccountManager getAccountManager() {
      // A singleton built from the app context on the first call.
      return accountManagerProvider.get();
    }

    @Override
    public AccountPropertyUtil getAccountPropertyUtil() {
      // The same AccountPropertyUtil that received the Gson placeholder during wiring.
      return accountPropertyUtilProvider.get();
    }

    @Override
    public DriverDailyDbHelper getDriverDailyDbHelper() {
      return driverDailyDbHelperProvider.get();
    }

    @Override
    public DriverDailyUtil getDriverDailyUtil() {
      // The same instance that the EquipmentUtil binding received through driverDailyUtilProvider.
      return driverDailyUtilProvider.get();
    }

    @Override
    public DriverCalcDbHelper getDriverCalcDbHelper() {
      return driverCalcDbHelperProvider.get();
    }

    @Override
    public NetworkUtils getNetworkUtils() {
      // A singleton over the connectivity and Wi-Fi services.
      return networkUtilsProvider.get();
    }

    @Override
    public VbusEvents getVbusEvents() {
      // The same VbusEvents stream that EventFactory and many utilities were given.
      return vbusEventsProvider.get();
    }

    @Override
    public IntegrationPointsPublisher getIntegrationPointsPublisher() {
      return integrationPointsPublisherProvider.get();
    }

    @Override
    public IntegrationPointsDvirHelper getIntegrationPointsDvirHelper() {
      return integrationPointsDvirHelperProvider.get();
    }

    @Override
    public Resources getResources() {
      // A singleton taken from the app context.
      return resourcesProvider.get();
    }

    @Override
    public Context getApplicationContext() {
      // Returns app directly, the same object that contextProvider hands out.
      return app;
    }

    @Override
    public FirebaseCrashlytics getFirebaseCrashlytics() {
      return firebaseCrashlyticsProvider.get();
    }

    @Override
    public RequestDataMetricDao getRequestDataMetricDao() {
      // The DAO that the data-usage interceptor also receives.
      return requestDataMetricDaoProvider.get();
    }

    @Override
    public VtDevicePreferences getDevicePrefs() {
      // The same singleton that inject(VtApplication) and inject(Sync) set.
      return vtDevicePreferencesProvider.get();
    }

    @Override
    public ApplicationState getApplicationState() {
      // Goes through the DelegateFactory to the ApplicationState singleton. This works after
      // construction because setDelegate ran inside initialize().
      return applicationStateProvider.get();
    }

    @Override
    public UserPreferenceDbHelper getUserPreferenceDbHelper() {
      return userPreferenceDbHelperProvider.get();
    }

    @Override
    public JobSiteDbHelper getJobSiteDbHelper() {
      return jobSiteDbHelperProvider.get();
    }

    @Override
    public EquipmentUtil getEquipmentUtil() {
      // Also resolved through its filled DelegateFactory.
      return equipmentUtilProvider.get();
    }

    @Override
    public AppUtils getAppUtils() {
      return appUtilsProvider.get();
    }

    @Override
    public ActivityInitializerFactory getActivityInitializerFactory() {
      return activityInitializerFactoryProvider.get();
    }

    @Override
    public EventFactory getEventFactory() {
      // The EventFactory singleton that the fragment injectors also hand out.
      return eventFactoryProvider.get();
    }

    @Override
    public OkHttpHelper getOkHttpHelper() {
      // The shared helper wrapping the one OkHttp client.
      return okHttpHelperProvider.get();
    }

    @Override
    public AnnotationUtil getAnnotationUtil() {
      return annotationUtilProvider.get();
    }

    @Override
    public CheckUtil getCheckUtils() {
      // A singleton built from the work-order and work-order-check helpers.
      return checkUtilProvider.get();
    }

    @Override
    public DvirFormDbHelper getDvirFormDbHelper() {
      return dvirFormDbHelperProvider.get();
    }

    @Override
    public DriverEvents getDriverEvents() {
      return driverEventsProvider.get();
    }

    @Override
    public DriverHistoryDbHelper getDriverHistoryDbHelper() {
      return driverHistoryDbHelperProvider.get();
    }

    @Override
    public DvirDbHelper getDvirDbHelper() {
      return dvirDbHelperProvider.get();
    }

    @Override
    public DvirPointMediaDbHelper getDvirPointMediaDbHelper() {
      return dvirPointMediaDbHelperProvider.get();
    }

    @Override
    public DvirUtil getDvirUtil() {
      // The DvirUtil singleton. Its first get() resolves applicationStateProvider through the
      // filled delegate.
      return dvirUtilProvider.get();
    }

    @Override
    public EmailUtil getEmailUtil() {
      return emailUtilProvider.get();
    }

    @Override
    public EldEventActions getEldEventActions() {
      // A singleton built with driverStatusSender and the unidentified-driver events.
      return eldEventActionsProvider.get();
    }

    @Override
    public EldMalfunctionDbHelper getEldMalfunctionDbHelper() {
      return eldMalfunctionDbHelperProvider.get();
    }

    @Override
    public LocationUtils getLocationUtils() {
      return locationUtilsProvider.get();
    }

    @Override
    public UserDbHelper getUserDbHelper() {
      return userDbHelperProvider.get();
    }

    @Override
    public UserUtils getUserUtils() {
      return userUtilsProvider.get();
    }

    @Override
    public SyncHelper getSyncHelper() {
      // The SyncHelper singleton shared across the graph.
      return syncHelperProvider.get();
    }

    @Override
    public StateBoundariesUtil getStateBoundariesUtil() {
      // The same singleton that AddOrEditDocumentFragment and the HistoryChangeDialog view model
      // receive.
      return stateBoundariesUtilProvider.get();
    }

    @Override
    public WorkOrderDbHelper getWorkOrderDbHelper() {
      return workOrderDbHelperProvider.get();
    }

    /**
     * Each child-component accessor returns a new builder carrying this graph; nothing is built
     * until that builder's build() runs.
     */
    @Override
    public StartBreakDialogComponent.Builder startBreakDialogComponent() {
      return new StartBreakDialogComponentBuilder(this);
    }

    @Override
    public DutyStatusChangeDialogComponent.Builder dutyStatusChangeDialogComponent() {
      return new DutyStatusChangeDialogComponentBuilder(this);
    }

    @Override
    public DriverAuthenticationDialogComponent.Builder driverAuthenticationDialogComponent() {
      return new DriverAuthenticationDialogComponentBuilder(this);
    }

    @Override
    public ManageCoDriversDialogComponent.Builder manageCoDriversDialogComponent() {
      return new ManageCoDriversDialogComponentBuilder(this);
    }

    @Override
    public ZoneCycleSelectorDialogComponent.Builder countryCycleSelectorDialogComponent() {
      return new ZoneCycleSelectorDialogComponentBuilder(this);
    }

    /**
     * This builder needs fragment() before build(), or build() throws IllegalStateException.
     */
    @Override
    public CanAdditionalHoursDialogComponent.Builder additionalHoursDialogComponent() {
      return new CanAdditionalHoursDialogComponentBuilder(this);
    }

    @Override
    public DvirHistoryFragmentComponent.Builder dvirHistoryFragmentComponent() {
      // The same requirement applies: fragment() must be called before build().
      return new DvirHistoryFragmentComponentBuilder(this);
    }

    @Override
    public AuthenticatorFragmentComponent.Builder authenticatorFragmentComponent() {
      return new AuthenticatorFragmentComponentBuilder(this);
    }

    @Override
    public EquipmentFragmentComponent.Builder equipmentFragmentComponent() {
      return new EquipmentFragmentComponentBuilder(this);
    }

    @Override
    public AuthenticationComponent.Builder authenticationComponent() {
      // This builder takes no arguments, and its component injects StartMainActivity from this
      // graph.
      return new AuthenticationComponentBuilder(this);
    }

    @Override
    public VehicleEvents getVehicleEvents() {
      return vehicleEventsProvider.get();
    }

    @Override
    public RemoveAccountTask getRemoveAccountTask() {
      // A singleton; the WorkerFactory binding received the same provider.
      return removeAccountTaskProvider.get();
    }

    @Override
    public DeviceManagerConnectionStatusUtil getDeviceManagerConnectionStatusUtil() {
      return deviceManagerConnectionStatusUtilProvider.get();
    }

    @Override
    public AccountGeneral getAccountGeneral() {
      return accountGeneralProvider.get();
    }

    @Override
    public CoroutineScope getApplicationScope() {
      // The application coroutine scope singleton.
      return coroutineScopeProvider.get();
    }

    @Override
    public CoroutineDispatcherProvider getCoroutineDispatcherProvider() {
      return coroutineDispatcherProviderProvider.get();
    }

    @Override
    public ContentResolver getContentResolver() {
      // Not memoized here, so each call goes back to the DataModule provider.
      return contentResolverProvider.get();
    }

    @Override
    public DriverStatusDao getDriverStatusDao() {
      return driverStatusDaoProvider.get();
    }

    @Override
    public DriverStatusSender getDriverStatusSender() {
      return driverStatusSenderProvider.get();
    }

    @Override
    public TerminalDao getTerminalDao() {
      return terminalDaoProvider.get();
    }

    /**
     * Each call creates new injector objects, one per supported class, in a LinkedHashMap sized
     * for its 13 entries and returned unmodifiable. The raw Provider cast is needed because an
     * InstanceFactory of a concrete injector type is not a Provider<AndroidInjector.Factory<?>>
     * under generics; the class-level SuppressWarnings covers it.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
      Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new java.util.LinkedHashMap<>(13);
      // Each injector is its own factory, and InstanceFactory wraps it, so every lookup for this
      // class returns the same injector object.
      map.put(CertifyLogFragmentHelper.class, (Provider) InstanceFactory.create(new CertifyLogFragmentHelperInjector(this)));
      map.put(PersonalConveyanceWarningActivityDialog.class, (Provider) InstanceFactory.create(new PersonalConveyanceWarningActivityDialogInjector(this)));
      map.put(CanOffDutyDeferralDialog.class, (Provider) InstanceFactory.create(new CanOffDutyDeferralDialogInjector(this)));
      map.put(CertifiedLogPdfGeneratorActivity.class, (Provider) InstanceFactory.create(new CertifiedLogPdfGeneratorActivityInjector(this)));
      map.put(DvirSummaryFragment.class, (Provider) InstanceFactory.create(new DvirSummaryFragmentInjector(this)));
      map.put(SelectDvirFormFragment.class, (Provider) InstanceFactory.create(new SelectDvirFormFragmentInjector(this)));
      map.put(AddOrEditDocumentFragment.class, (Provider) InstanceFactory.create(new AddOrEditDocumentFragmentInjector(this)));
      map.put(DriverDocumentListFragment.class, (Provider) InstanceFactory.create(new DriverDocumentListFragmentInjector(this)));
      map.put(HosPreferenceFragment.class, (Provider) InstanceFactory.create(new HosPreferenceFragmentInjector(this)));
      map.put(HosIntegrationReceiver.class, (Provider) InstanceFactory.create(new HosIntegrationReceiverInjector(this)));
      map.put(VbusService.class, (Provider) InstanceFactory.create(new VbusServiceInjector(this)));
      map.put(SendEmailActivityDialog.class, (Provider) InstanceFactory.create(new SendEmailActivityDialogInjector(this)));
      map.put(RoadsideInspectionStartActivity.class, (Provider) InstanceFactory.create(new RoadsideInspectionStartActivityInjector(this)));
      return Collections.unmodifiableMap(map);
    }

    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      // No injectors are registered by class name, so lookups go only by the class keys above.
      // DispatchingAndroidInjector matches the exact runtime class and throws
      // IllegalArgumentException for an instance whose class has no entry, including a subclass of
      // a listed class.
      return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
          Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }
  }

  // Serves as both AndroidInjector.Factory and AndroidInjector, so one object handles every
  // CertifyLogFragmentHelper; it stores the graph and never the instance.
  private static final class CertifyLogFragmentHelperInjector implements AndroidInjector.Factory<CertifyLogFragmentHelper>, AndroidInjector<CertifyLogFragmentHelper> {
    private final ApplicationComponentImpl graph;

    private CertifyLogFragmentHelperInjector(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AndroidInjector<CertifyLogFragmentHelper> create(CertifyLogFragmentHelper instance) {
      // create only rejects null and returns this; the instance itself is written to later in
      // inject.
      Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public void inject(CertifyLogFragmentHelper instance) {
      // These are direct field writes from another package, so the four receiving fields must be
      // public. All four values are graph singletons.
      instance.driverDailyUtil = graph.driverDailyUtilProvider.get();
      instance.eventFactory = graph.eventFactoryProvider.get();
      instance.networkUtils = graph.networkUtilsProvider.get();
      instance.viewModelFactory = graph.factoryProvider.get();
    }
  }

  private static final class HosIntegrationReceiverInjector implements AndroidInjector.Factory<HosIntegrationReceiver>, AndroidInjector<HosIntegrationReceiver> {
    private final ApplicationComponentImpl graph;

    private HosIntegrationReceiverInjector(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AndroidInjector<HosIntegrationReceiver> create(HosIntegrationReceiver instance) {
      Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public void inject(HosIntegrationReceiver instance) {
      // The broadcast handler factory is a singleton, so every receiver instance gets the same
      // one; the field must be public for this write.
      instance.broadcastHandlerFactory = graph.broadcastHandlerFactoryProvider.get();
    }
  }

  /**
   * The vehicle-bus objects (VbusServiceModule) are unscoped: each service instance gets its own
   * handler thread and factories, over the background session of the moment.
   */
  private static final class VbusServiceInjector implements AndroidInjector.Factory<VbusService>, AndroidInjector<VbusService> {
    private final ApplicationComponentImpl graph;

    private VbusServiceInjector(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AndroidInjector<VbusService> create(VbusService instance) {
      Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public void inject(VbusService instance) {
      // vbusCoreFactoryProvider is not memoized, so this graph keeps no copy between service
      // instances. positionCoreUtil, by contrast, is one singleton shared by all of them.
      instance.vbusCoreFactory = graph.vbusCoreFactoryProvider.get();
      instance.positionCoreUtil = graph.positionCoreUtilProvider.get();
    }
  }

  private static final class RoadsideInspectionStartActivityInjector implements AndroidInjector.Factory<RoadsideInspectionStartActivity>, AndroidInjector<RoadsideInspectionStartActivity> {
    private final ApplicationComponentImpl graph;

    private RoadsideInspectionStartActivityInjector(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AndroidInjector<RoadsideInspectionStartActivity> create(RoadsideInspectionStartActivity instance) {
      Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public void inject(RoadsideInspectionStartActivity instance) {
      // The view-model factory and CanDataTransferUtil are both singletons.
      instance.viewModelFactory = graph.factoryProvider.get();
      instance.canDataTransferUtil = graph.canDataTransferUtilProvider.get();
    }
  }

  private static final class SendEmailActivityDialogInjector implements AndroidInjector.Factory<SendEmailActivityDialog>, AndroidInjector<SendEmailActivityDialog> {
    private final ApplicationComponentImpl graph;

    private SendEmailActivityDialogInjector(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AndroidInjector<SendEmailActivityDialog> create(SendEmailActivityDialog instance) {
      Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public void inject(SendEmailActivityDialog instance) {
      // Only the shared view-model factory is injected; the dialog's view model comes later
      // through it.
      instance.viewModelFactory = graph.factoryProvider.get();
    }
  }

  private static final class PersonalConveyanceWarningActivityDialogInjector implements AndroidInjector.Factory<PersonalConveyanceWarningActivityDialog>, AndroidInjector<PersonalConveyanceWarningActivityDialog> {
    private final ApplicationComponentImpl graph;

    private PersonalConveyanceWarningActivityDialogInjector(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AndroidInjector<PersonalConveyanceWarningActivityDialog> create(PersonalConveyanceWarningActivityDialog instance) {
      Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public void inject(PersonalConveyanceWarningActivityDialog instance) {
      // Only the shared EventFactory is injected.
      instance.eventFactory = graph.eventFactoryProvider.get();
    }
  }

  private static final class CanOffDutyDeferralDialogInjector implements AndroidInjector.Factory<CanOffDutyDeferralDialog>, AndroidInjector<CanOffDutyDeferralDialog> {
    private final ApplicationComponentImpl graph;

    private CanOffDutyDeferralDialogInjector(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AndroidInjector<CanOffDutyDeferralDialog> create(CanOffDutyDeferralDialog instance) {
      Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public void inject(CanOffDutyDeferralDialog instance) {
      // Only the view-model factory is injected. The CanOffDutyDeferral view model itself comes
      // later, through that factory's map.
      instance.viewModelFactory = graph.factoryProvider.get();
    }
  }

  private static final class CertifiedLogPdfGeneratorActivityInjector implements AndroidInjector.Factory<CertifiedLogPdfGeneratorActivity>, AndroidInjector<CertifiedLogPdfGeneratorActivity> {
    private final ApplicationComponentImpl graph;

    private CertifiedLogPdfGeneratorActivityInjector(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AndroidInjector<CertifiedLogPdfGeneratorActivity> create(CertifiedLogPdfGeneratorActivity instance) {
      Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public void inject(CertifiedLogPdfGeneratorActivity instance) {
      // Two singletons are injected: the view-model factory and the dispatcher provider.
      instance.viewModelFactory = graph.factoryProvider.get();
      instance.dispatcherProvider = graph.coroutineDispatcherProviderProvider.get();
    }
  }

  private static final class DvirSummaryFragmentInjector implements AndroidInjector.Factory<DvirSummaryFragment>, AndroidInjector<DvirSummaryFragment> {
    private final ApplicationComponentImpl graph;

    private DvirSummaryFragmentInjector(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AndroidInjector<DvirSummaryFragment> create(DvirSummaryFragment instance) {
      Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public void inject(DvirSummaryFragment instance) {
      // Goes through DvirSummaryFragment_MembersInjector rather than a direct field write, unlike
      // the injectors above.
      DvirSummaryFragment_MembersInjector.injectEventFactory(instance, graph.eventFactoryProvider.get());
    }
  }

  private static final class SelectDvirFormFragmentInjector implements AndroidInjector.Factory<SelectDvirFormFragment>, AndroidInjector<SelectDvirFormFragment> {
    private final ApplicationComponentImpl graph;

    private SelectDvirFormFragmentInjector(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AndroidInjector<SelectDvirFormFragment> create(SelectDvirFormFragment instance) {
      Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public void inject(SelectDvirFormFragment instance) {
      // Nine members. All are singletons except the content resolver and the form DB helper, which
      // come from unmemoized DataModule providers.
      SelectDvirFormFragment_MembersInjector.injectAppUtils(instance, graph.appUtilsProvider.get());
      SelectDvirFormFragment_MembersInjector.injectContentResolver(instance, graph.contentResolverProvider.get());
      SelectDvirFormFragment_MembersInjector.injectDevicePrefs(instance, graph.vtDevicePreferencesProvider.get());
      SelectDvirFormFragment_MembersInjector.injectDvirFormDbHelper(instance, graph.dvirFormDbHelperProvider.get());
      SelectDvirFormFragment_MembersInjector.injectDvirUtil(instance, graph.dvirUtilProvider.get());
      SelectDvirFormFragment_MembersInjector.injectEquipmentUtil(instance, graph.equipmentUtilProvider.get());
      SelectDvirFormFragment_MembersInjector.injectEventFactory(instance, graph.eventFactoryProvider.get());
      SelectDvirFormFragment_MembersInjector.injectSyncHelper(instance, graph.syncHelperProvider.get());
      SelectDvirFormFragment_MembersInjector.injectUserUtils(instance, graph.userUtilsProvider.get());
    }
  }

  private static final class AddOrEditDocumentFragmentInjector implements AndroidInjector.Factory<AddOrEditDocumentFragment>, AndroidInjector<AddOrEditDocumentFragment> {
    private final ApplicationComponentImpl graph;

    private AddOrEditDocumentFragmentInjector(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AndroidInjector<AddOrEditDocumentFragment> create(AddOrEditDocumentFragment instance) {
      Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public void inject(AddOrEditDocumentFragment instance) {
      // Four members; stateBoundariesUtil is the same singleton that getStateBoundariesUtil()
      // returns.
      AddOrEditDocumentFragment_MembersInjector.injectViewModelFactory(instance, graph.factoryProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectEventFactory(instance, graph.eventFactoryProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectStateBoundariesUtil(instance, graph.stateBoundariesUtilProvider.get());
      AddOrEditDocumentFragment_MembersInjector.injectEquipmentUtil(instance, graph.equipmentUtilProvider.get());
    }
  }

  private static final class DriverDocumentListFragmentInjector implements AndroidInjector.Factory<DriverDocumentListFragment>, AndroidInjector<DriverDocumentListFragment> {
    private final ApplicationComponentImpl graph;

    private DriverDocumentListFragmentInjector(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AndroidInjector<DriverDocumentListFragment> create(DriverDocumentListFragment instance) {
      Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public void inject(DriverDocumentListFragment instance) {
      DriverDocumentListFragment_MembersInjector.injectViewModelFactory(instance, graph.factoryProvider.get());
      // The driver-daily helper comes from DataModule and is not cached here; the view-model
      // factory and SyncHelper are singletons.
      DriverDocumentListFragment_MembersInjector.injectDriverDailyDbHelper(instance, graph.driverDailyDbHelperProvider.get());
      DriverDocumentListFragment_MembersInjector.injectSyncHelper(instance, graph.syncHelperProvider.get());
    }
  }

  private static final class HosPreferenceFragmentInjector implements AndroidInjector.Factory<HosPreferenceFragment>, AndroidInjector<HosPreferenceFragment> {
    private final ApplicationComponentImpl graph;

    private HosPreferenceFragmentInjector(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AndroidInjector<HosPreferenceFragment> create(HosPreferenceFragment instance) {
      Preconditions.checkNotNull(instance);
      return this;
    }

    @Override
    public void inject(HosPreferenceFragment instance) {
      // Only the shared EventFactory is injected.
      HosPreferenceFragment_MembersInjector.injectEventFactory(instance, graph.eventFactoryProvider.get());
    }
  }

  private static final class StartBreakDialogComponentBuilder implements StartBreakDialogComponent.Builder {
    private final ApplicationComponentImpl graph;

    private StartBreakDialogComponentBuilder(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public StartBreakDialogComponent build() {
      // Returns a new component on every call; the component has no fields and no inject methods.
      return new StartBreakDialogComponentImpl();
    }
  }

  private static final class StartBreakDialogComponentImpl implements StartBreakDialogComponent {
    private StartBreakDialogComponentImpl() {
    }
  }

  private static final class DutyStatusChangeDialogComponentBuilder implements DutyStatusChangeDialogComponent.Builder {
    private final ApplicationComponentImpl graph;

    private DutyStatusChangeDialogComponentBuilder(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public DutyStatusChangeDialogComponent build() {
      return new DutyStatusChangeDialogComponentImpl();
    }
  }

  private static final class DutyStatusChangeDialogComponentImpl implements DutyStatusChangeDialogComponent {
    private DutyStatusChangeDialogComponentImpl() {
    }
  }

  private static final class DriverAuthenticationDialogComponentBuilder implements DriverAuthenticationDialogComponent.Builder {
    private final ApplicationComponentImpl graph;

    private DriverAuthenticationDialogComponentBuilder(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public DriverAuthenticationDialogComponent build() {
      return new DriverAuthenticationDialogComponentImpl();
    }
  }

  private static final class DriverAuthenticationDialogComponentImpl implements DriverAuthenticationDialogComponent {
    private DriverAuthenticationDialogComponentImpl() {
    }
  }

  private static final class ManageCoDriversDialogComponentBuilder implements ManageCoDriversDialogComponent.Builder {
    private final ApplicationComponentImpl graph;

    private ManageCoDriversDialogComponentBuilder(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public ManageCoDriversDialogComponent build() {
      return new ManageCoDriversDialogComponentImpl();
    }
  }

  private static final class ManageCoDriversDialogComponentImpl implements ManageCoDriversDialogComponent {
    private ManageCoDriversDialogComponentImpl() {
    }
  }

  private static final class ZoneCycleSelectorDialogComponentBuilder implements ZoneCycleSelectorDialogComponent.Builder {
    private final ApplicationComponentImpl graph;

    private ZoneCycleSelectorDialogComponentBuilder(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public ZoneCycleSelectorDialogComponent build() {
      return new ZoneCycleSelectorDialogComponentImpl();
    }
  }

  private static final class ZoneCycleSelectorDialogComponentImpl implements ZoneCycleSelectorDialogComponent {
    private ZoneCycleSelectorDialogComponentImpl() {
    }
  }

  private static final class CanAdditionalHoursDialogComponentBuilder implements CanAdditionalHoursDialogComponent.Builder {
    private final ApplicationComponentImpl graph;
    /**
     * Stays null until fragment() is called, and build() checks it.
     */
    private CanAdlHoursInputDialog fragment;

    private CanAdditionalHoursDialogComponentBuilder(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public CanAdditionalHoursDialogComponentBuilder fragment(CanAdlHoursInputDialog dialog) {
      // Rejects a null dialog with NullPointerException.
      this.fragment = Preconditions.checkNotNull(dialog);
      return this;
    }

    @Override
    public CanAdditionalHoursDialogComponent build() {
      // Throws IllegalStateException naming CanAdlHoursInputDialog when fragment() was skipped, so
      // the component never holds a null dialog.
      Preconditions.checkBuilderRequirement(fragment, CanAdlHoursInputDialog.class);
      // Each build() makes a new component tied to this one dialog and the shared graph.
      return new CanAdditionalHoursDialogComponentImpl(graph, fragment);
    }
  }

  private static final class CanAdditionalHoursDialogComponentImpl implements CanAdditionalHoursDialogComponent {
    private final ApplicationComponentImpl graph;
    /**
     * The dialog given to the builder. inject builds the presenter around this one, not around its
     * instance argument, so pass the same dialog to both.
     */
    private final CanAdlHoursInputDialog fragment;

    private CanAdditionalHoursDialogComponentImpl(ApplicationComponentImpl graph, CanAdlHoursInputDialog fragment) {
      this.graph = graph;
      this.fragment = fragment;
    }

    /**
     * Builds a new AdditionalHoursPresenter on every call. getForegroundSession() and
     * getVbusChangedEvents() are read once here, so the presenter keeps the objects that were
     * current at injection time. The ELD actions, EventFactory and scope are singletons, and the
     * field must be public for this write.
     */
    @Override
    public void inject(CanAdlHoursInputDialog instance) {
      // The presenter works for the dialog and the driver on screen.
      instance.additionalHoursPresenter = new AdditionalHoursPresenter(
          fragment,
          graph.app,
          graph.applicationStateProvider.get().getForegroundSession(),
          graph.eldEventActionsProvider.get(),
          graph.eventFactoryProvider.get(),
          graph.vbusEventsProvider.get().getVbusChangedEvents(),
          graph.coroutineScopeProvider.get());
    }
  }

  private static final class DvirHistoryFragmentComponentBuilder implements DvirHistoryFragmentComponent.Builder {
    private final ApplicationComponentImpl graph;
    private DvirHistoryFragment fragment;

    private DvirHistoryFragmentComponentBuilder(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public DvirHistoryFragmentComponentBuilder fragment(DvirHistoryFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public DvirHistoryFragmentComponent build() {
      // As with the other fragment builder, fragment() must be called first or build() throws
      // IllegalStateException.
      Preconditions.checkBuilderRequirement(fragment, DvirHistoryFragment.class);
      return new DvirHistoryFragmentComponentImpl(graph, fragment);
    }
  }

  private static final class DvirHistoryFragmentComponentImpl implements DvirHistoryFragmentComponent {
    private final ApplicationComponentImpl graph;
    private final DvirHistoryFragment fragment;

    private DvirHistoryFragmentComponentImpl(ApplicationComponentImpl graph, DvirHistoryFragment fragment) {
      this.graph = graph;
      this.fragment = fragment;
    }

    /**
     * Builds a new DvirHistoryPresenter on every call. The builder's fragment goes into the
     * presenter while the result is stored on instance. The history request, equipment util,
     * network utils, user utils, scope and dispatchers are all graph singletons.
     */
    @Override
    public void inject(DvirHistoryFragment instance) {
      // The fragment is the presenter's view.
      instance.presenter = new DvirHistoryPresenter(
          graph.app,
          fragment,
          graph.dvirFormHistoryApiRequestProvider.get(),
          graph.equipmentUtilProvider.get(),
          graph.networkUtilsProvider.get(),
          graph.userUtilsProvider.get(),
          graph.coroutineScopeProvider.get(),
          graph.coroutineDispatcherProviderProvider.get());
    }
  }

  private static final class AuthenticatorFragmentComponentBuilder implements AuthenticatorFragmentComponent.Builder {
    private final ApplicationComponentImpl graph;

    private AuthenticatorFragmentComponentBuilder(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AuthenticatorFragmentComponent build() {
      return new AuthenticatorFragmentComponentImpl();
    }
  }

  private static final class AuthenticatorFragmentComponentImpl implements AuthenticatorFragmentComponent {
    private AuthenticatorFragmentComponentImpl() {
    }
  }

  private static final class EquipmentFragmentComponentBuilder implements EquipmentFragmentComponent.Builder {
    private final ApplicationComponentImpl graph;

    private EquipmentFragmentComponentBuilder(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public EquipmentFragmentComponent build() {
      return new EquipmentFragmentComponentImpl();
    }
  }

  private static final class EquipmentFragmentComponentImpl implements EquipmentFragmentComponent {
    private EquipmentFragmentComponentImpl() {
    }
  }

  private static final class AuthenticationComponentBuilder implements AuthenticationComponent.Builder {
    private final ApplicationComponentImpl graph;

    private AuthenticationComponentBuilder(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public AuthenticationComponent build() {
      // Unlike the empty child components, this one keeps the graph, because its inject reads from
      // it.
      return new AuthenticationComponentImpl(graph);
    }
  }

  private static final class AuthenticationComponentImpl implements AuthenticationComponent {
    private final ApplicationComponentImpl graph;

    private AuthenticationComponentImpl(ApplicationComponentImpl graph) {
      this.graph = graph;
    }

    @Override
    public void inject(StartMainActivity activity) {
      // AccountCreator is a singleton built from 11 providers, so every StartMainActivity receives
      // the same instance; the field must be public for this write.
      activity.accountCreator = graph.accountCreatorProvider.get();
    }
  }

}
